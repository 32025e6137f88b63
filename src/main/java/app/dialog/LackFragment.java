package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylerix.walkthedog.R;

public class LackFragment extends DialogFragment {


    private View rootView;
    public static LackFragment newInstance(){
        LackFragment lackFragment=new LackFragment();
        return lackFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
            rootView=inflater.inflate(R.layout.dialog_fragment_lack,container,false);
        initViews();
        initData();
        initListeners();
        // Posts a delayed dismiss on a Handler bound to the thread running onCreateView. Each new
        // view schedules another call.
        scheduleDismiss();
        return rootView;
    }

    /*
     * 1秒后消失
     */
    private void scheduleDismiss() {
        // Dismisses 1000 ms after the view is created, unless the fragment has left its activity by
        // then; a screen left meanwhile loses no state by it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 1000);
    }

    private void initListeners() {

    }
    private void initViews() {

    }
    private void initData() {
    }

}
