/*
 * Shows a dog-park message dialog that closes when its background, its find-error row or its outer
 * find-error layout is tapped. The outer find-error layout also posts a FindErrorEvent on the
 * default EventBus before closing. onCreateView inflates the layout and stores the root view in a
 * field, then initViews looks up views under that root, and setListeners makes this fragment their
 * click listener. That order is required, because setListeners uses the fields that initViews
 * fills. onClick chooses its action by the tapped view's id.
 */
package app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.walkthedog.R;

import event.FindErrorEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DogParkMessageFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView before initViews runs, because every lookup in initViews goes
     * through this root.
     */
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private CircleImageView avatarView;

    /**
     * Takes no arguments and sets nothing, so the fragment starts with every field at its default.
     */
    public static DogParkMessageFragment newInstance() {
        DogParkMessageFragment fragment = new DogParkMessageFragment();
        return fragment;
    }

    public DogParkMessageFragment() {
    }
    private String ownerNickname,ownerAge,ownerGender,ownerLocation,ownerPhone,ownerBio,ownerTag,dogAge,dogName,dogBreed,dogGender,parkName,parkAddress,parkDescription,parkNote,parkTag;
    private ArrayList<String> imageUrls=new ArrayList<>();
    private RelativeLayout errorLayout;
    private LinearLayout findErrorLayout;
    private FrameLayout backgroundContainer;
    private LinearLayout messageContainer;
    private String ownerName;
    /**
     * findViewById returns null for an id not found under rootView, and setListeners would then
     * throw a NullPointerException on that field.
     */
    private void initViews() {
        errorLayout= (RelativeLayout) rootView.findViewById(R.id.dog_park_detil_find_error);
        findErrorLayout= (LinearLayout) rootView.findViewById(R.id.ll_find_error);
        CircleImageView im1 = (CircleImageView) rootView.findViewById(R.id.park_ci_first);
        CircleImageView im2 = (CircleImageView) rootView.findViewById(R.id.park_ci_two);
        CircleImageView im3 = (CircleImageView) rootView.findViewById(R.id.park_ci_three);
        CircleImageView im4 = (CircleImageView)rootView. findViewById(R.id.park_ci_four);
        CircleImageView im5 = (CircleImageView)rootView. findViewById(R.id.park_ci_five);
        CircleImageView im6 = (CircleImageView) rootView.findViewById(R.id.park_ci_six);
        CircleImageView im7 = (CircleImageView) rootView.findViewById(R.id.park_ci_seven);
        CircleImageView im8 = (CircleImageView) rootView.findViewById(R.id.park_ci_eight);
        CircleImageView im9 = (CircleImageView)rootView. findViewById(R.id.park_ci_nine);
        CircleImageView im10 = (CircleImageView) rootView.findViewById(R.id.park_ci_ten);
        CircleImageView im11 = (CircleImageView) rootView.findViewById(R.id.park_ci_eleven);
        CircleImageView im12 = (CircleImageView)rootView. findViewById(R.id.park_ci_twelve);

        backgroundContainer = (FrameLayout) rootView.findViewById(R.id.dog_park_mes_main_bg);
        messageContainer = (LinearLayout)rootView. findViewById(R.id.dog_park_mess_main);
    }

    /**
     * All four views send taps to onClick. messageContainer has no case there, so a tap on it
     * reaches the default branch and does nothing.
     */
    private void setListeners() {
        backgroundContainer.setOnClickListener(this);
        messageContainer.setOnClickListener(this);

        errorLayout.setOnClickListener(this);
        findErrorLayout.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_fragment_dogparkmess, container, false);
        this.rootView = rootView;

        // initData is empty. initViews must come before setListeners, which uses the views it
        // found.
        initData();
        initViews();
        setListeners();

        return rootView;
    }



    @Override
    public void onClick(View v) {
        // Any id not listed below falls to the default branch and has no effect.
        switch (v.getId()) {
            case R.id.dog_park_mes_main_bg:
                dismiss();
                break;
            // The find-error row only calls dismiss(). The outer find-error layout also passes a
            // FindErrorEvent before calling dismiss().
            case R.id.ll_find_error:
                dismiss();
                break;
            case R.id.dog_park_detil_find_error:
                // The event is passed before dismiss() is called, so it goes out even though dismiss() runs
                // straight after.
                EventBus.getDefault().post(new FindErrorEvent());
                dismiss();
                break;
            default:
        }
    }
}
