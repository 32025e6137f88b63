/*
 * Shows one wheel whose two options and title depend on type: gender, pet gender or relationship
 * status. The choice is held as code "M" or "F" in sex, which defaults to "M" when the argument is
 * empty. Each scroll sets the code from the wheel index, and on confirm the code is turned back
 * into a label and posted as a GenderChangeEvent.
 */
package app.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.WheelView;
import com.sylerix.walkthedog.R;

import event.GenderChangeEvent;
import app.util.LogUtils;
import app.util.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class SexPickerDialog extends DialogFragment {
  private static final String KEY_TYPE = "type";
  private static final String KEY_SEX = "sex";

  public static final int TYPE_GENDER = 1;
  public static final int TYPE_PET_GENDER = 2;
  public static final int TYPE_RELATIONSHIP = 3;

  private static final String[] GENDER_OPTIONS = new String[]{"男", "女"};
  private static final String[] PET_GENDER_OPTIONS = new String[]{"公", "母"};
  private static final String[] RELATIONSHIP_OPTIONS = new String[]{"单身", "恋爱中"};

  private WheelView wheel;
  private WheelView secondWheel;

  private TextView sureButton;
  private View root;
  private FrameLayout mainFrame;

  /**
   * The TYPE_GENDER initialiser is overwritten in onCreate by the argument value.
   */
  private int type = TYPE_GENDER;

  public static SexPickerDialog newInstance(int type, String gender) {
    SexPickerDialog dialog = new SexPickerDialog();
    Bundle args = new Bundle();
    args.putInt(KEY_TYPE, type);
    args.putString(KEY_SEX, gender);
    dialog.setArguments(args);
    return dialog;
  }

  private String selectedValue;
  private String pendingValue;
  TextView titleText;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bundle.getInt gives 0 when the key is missing, and 0 matches no type branch in setupWheel or
    // the confirm handler.
    type = getArguments().getInt(KEY_TYPE);
    sex = getArguments().getString(KEY_SEX);
    // Null or empty falls back to "M", so sex is non-null from here on and the equals calls below
    // do not throw.
    if (TextUtils.isEmpty(sex)) {
      sex = "M";
    }
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.dialog_fragment_choose_sex, container, false);
    bindViews();
    setupWheel();
    initAnimations();
    bindListeners();
    return root;
  }

  private void initAnimations() {
  }


  private void bindViews() {

    wheel = (WheelView) root.findViewById(R.id.dialog_from);
    sureButton = (TextView) root.findViewById(R.id.week_choose_sure);
    mainFrame = (FrameLayout) root.findViewById(R.id.dialog_main);
    titleText = (TextView) root.findViewById(R.id.tv_title);
  }


  /**
   * For a type outside 1 to 3 the wheel gets no items and the title keeps the layout's text.
   */
  private void setupWheel() {
    if (type == TYPE_GENDER) {
      wheel.setItems(Arrays.asList(GENDER_OPTIONS));
      titleText.setText("请选择性别");
    } else if (type == TYPE_PET_GENDER) {
      wheel.setItems(Arrays.asList(PET_GENDER_OPTIONS));
      titleText.setText("请选择宠物性别");
    } else if (type == TYPE_RELATIONSHIP) {
      wheel.setItems(Arrays.asList(RELATIONSHIP_OPTIONS));
      titleText.setText(("请选择情感状态"));
    }

    LogUtils.logDebug("initData sex  is "+sex);
    // Codes other than "M" and "F" leave the wheel's selection as it was.
    if (sex.equals("M")) {
      wheel.setSeletion(0);
    } else if (sex.equals("F")) {
      wheel.setSeletion(1);
    }
  }
  private String sex;
  private void bindListeners() {

    // The first wheel entry maps to code "M", any other to "F"
    wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
      @Override
      public void onSelected(int selectedIndex, String item) {
        if (selectedIndex == 0) {
          sex = "M";
        } else {
          sex = "F";
        }
        // For the three known types this label is replaced on confirm; for any other type it is
        // what gets posted, null if the wheel never reported a selection.
        selectedValue = item;
      }
    });

    sureButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The label is derived from the sex code, so it follows the wheel index, also when the
        // wheel was never scrolled ("F" is the second option, any other code the first).
        if (type == TYPE_GENDER) {
          selectedValue = LoginHelper.codeToGender(sex);
        } else if (type == TYPE_PET_GENDER) {
          selectedValue = LoginHelper.codeToDogGender(sex);
        } else if (type == TYPE_RELATIONSHIP) {
          // E.g. sex "F" picks RELATIONSHIP_OPTIONS[1], and "M" picks [0].
          selectedValue = RELATIONSHIP_OPTIONS[sex.equals("F") ? 1 : 0];
        }
        EventBus.getDefault().post(new GenderChangeEvent(selectedValue));
        dismiss();
      }
    });

    // Closes without posting a GenderChangeEvent.
    mainFrame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });



  }
}
