/*
 * Screen for registering a new dog. The user enters a name, picks breed, sex and birthday, and may
 * take a photo that is cropped and uploaded as the avatar. Breed and sex choices arrive as
 * EventBus events, and the birthday comes from a DatePickerView listener. The avatar comes through
 * onActivityResult, which chains the photo, the crop and the upload, and the upload leaves an
 * image sign in headSign. The confirm button sends these values to ApiManager.createDog; on
 * success, saveDogInfo stores the returned dog in ConfigUtil, posts a user update and returns to
 * MainActivity. The pending photo Uri is kept across recreation through the saved-instance bundle.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.DatePickerView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;
import com.sylerix.staffy.walkthedog.model.DogInfo;
import com.sylerix.staffy.walkthedog.model.ImageUpload;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.dialog.SexPickerDialog;
import app.util.ConfigUtil;
import app.util.FileUtils;
import app.util.ImageUrlBuilder;
import app.util.LogUtils;
import app.util.LoginHelper;
import app.util.PhotoUtils;

import event.BreedChangeEvent;
import event.GenderChangeEvent;
import event.UserUpdateEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDogActivity extends BaseSwipeActivity implements View.OnClickListener {
  private static final String TAG = "AddDogActivity";
  private static final String PHOTO_URI_KEY = "photo_uri";
  private TextView nameTextView;
  private LinearLayout birthdayLayout;
  private LinearLayout sexLayout;
  private TextView birthdayText;
  private LinearLayout breedLayout;
  private TextView breedText;
  private TextView sexText;
  private TextView unusedTextView;
  private CircleImageView headImage;
  /**
   * Target file for the camera. It is saved in onSaveInstanceState and restored in onCreate
   * because the activity may be recreated while another app is in front, and request 1 in
   * onActivityResult crops this Uri.
   */
  private Uri photoUri;
  /**
   * Year, zero-based month and day last chosen. initToday seeds them with today, and they
   * preselect the date picker.
   */
  private int birthYear;
  private int birthMonth;
  private int birthDay;
  private File headFile;
  private String sexValue = "";
  private String breedName;
  private String birthdayString;
  private String unusedString;
  private String dogName;
  /**
   * Code derived from the picked gender label by LoginHelper.genderToCode. This code, not the
   * label, is sent to createDog and given to SexPickerDialog as the current selection.
   */
  private String sexCode = "";
  /**
   * Sign returned by the last successful avatar upload and sent with createDog. It stays null
   * until an upload succeeds.
   */
  private String headSign;
  private String breedCodeString;
  private String birthdayValue;
  private FrameLayout photoContainer;
  private Bitmap headBitmap;
  private ImageView confirmButton;
  private String breedId;
  private EditText nameInput;
  private TextView breedTextValue;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_dog);
    // A null bundle means a fresh start, so no photo is pending.
    if (savedInstanceState == null) {
      photoUri = null;
    } else {
      photoUri = savedInstanceState.getParcelable(PHOTO_URI_KEY);
    }
    initViews();
    initListeners();
    initData();
    // Registered here and unregistered in onDestroy, so the onEvent methods receive breed and
    // gender changes for the whole life of the screen.
    EventBus.getDefault().register(this);
  }

  /**
   * 初始化id
   */
  @Override protected void initViews() {
    super.initViews();
    confirmButton = (ImageView) findViewById(R.id.add_dog_sure);
    photoContainer = (FrameLayout) findViewById(R.id.add_dog_fm_main);
    sexLayout = (LinearLayout) findViewById(R.id.add_dog_ll_sex);
    sexText = (TextView) findViewById(R.id.add_dog_tv_sex);
    sexText.setTextColor(getResources().getColor(R.color.main_font_black));
    initToday();
    nameInput = (EditText) findViewById(R.id.add_dog_ed_input);
    birthdayLayout = (LinearLayout) findViewById(R.id.add_dog_ll_brithday);
    birthdayText = (TextView) findViewById(R.id.add_dog_tv_brithday);
    breedLayout = (LinearLayout) findViewById(R.id.add_dog_ll_breed);
    breedText = (TextView) findViewById(R.id.add_dog_tv_breed);
    headImage = (CircleImageView) findViewById(R.id.add_dog_cir_heead);
  }

  private void initToday() {
    // Today's date from a CHINA-locale calendar. The month stays zero-based, as Calendar returns
    // it.
    Calendar now = Calendar.getInstance(Locale.CHINA);
    now.setTime(new Date());
    birthYear = now.get(Calendar.YEAR);
    birthMonth = now.get(Calendar.MONTH);
    birthDay = now.get(Calendar.DAY_OF_MONTH);
  }

  @Override protected void initData() {
    confirmButton.setOnClickListener(this);
    birthdayLayout.setOnClickListener(this);
    breedLayout.setOnClickListener(this);
    headImage.setOnClickListener(this);
    sexLayout.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.add_dog_ll_breed:
        startActivity(new Intent(this, ChooseBreedSecActivity.class));
        break;
      case R.id.add_dog_ll_brithday:
        DatePickerView pickerView =
            new DatePickerView(this, dateListener, birthYear, birthMonth, birthDay);
        pickerView.show();
        break;
      case R.id.add_dog_ll_sex:
        // Opens with the current code preselected. The choice comes back through
        // onEvent(GenderChangeEvent), not as a return value.
        SexPickerDialog dialog = SexPickerDialog.newInstance(SexPickerDialog.TYPE_PET_GENDER, sexCode);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Bottom);
        dialog.show(getSupportFragmentManager(), "choosesex");
        break;
      case R.id.add_dog_cir_heead:
        // 检查SD卡是否存在
        if (!FileUtils.isExternalStorageMounted()) {
          Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
          return;
        }
        // 创建外存文件
        try {
          // The Uri is stored in the field before the camera starts so that onActivityResult and
          // onSaveInstanceState can use it. If the file cannot be created, a message is shown and
          // the camera is not opened.
          photoUri = FileUtils.createExternalFile(ImageUrlBuilder.getImageDir(), "head.jpeg");
        } catch (IOException e) {
          Toast.makeText(this, "创建文件失败。", Toast.LENGTH_SHORT).show();
          return;
        }
        PhotoUtils.takePhoto(this, photoUri);
        break;
      case R.id.add_dog_sure:
        // The name is only cached here; createDog reads the input field again.
        dogName = nameInput.getText().toString();
        if (sexValue.equals(""))
          sexValue = "";
        else if (sexValue.equals("")) sexValue = "";
        // Work runs on the io scheduler and callbacks on the main thread. If no breed was picked,
        // "" + breedId turns null into the text null, and birthdayString stays null until a date
        // is set.
        addSubscription(ApiManager.getInstance()
            .createDog(nameInput.getText().toString(), sexCode, headSign, "" + breedId,
                birthdayString)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new ResultSubscriber<DogInfo>() {
              @Override public void onCompleted() {
                super.onCompleted();
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
              }

              @Override public void onSuccess(DogInfo dogInfo) {
                super.onSuccess(dogInfo);
                saveDogInfo(dogInfo);
              }

              // A refusal reported by the server shows its message and leaves the user on the
              // form.
              @Override public void handleFailure(String errorCode, String errorMsg) {
                super.handleFailure(errorCode, errorMsg);
                MyToast.show(AddDogActivity.this, errorMsg);
              }
            }));
        break;
    }
  }

  /**
   * 保存狗狗信息
   */
  private void saveDogInfo(DogInfo dogInfo) {
    // Stores the server's values for the dog, except the breed name, which comes from the local
    // pick because only the breed code is read from the response. The walk totals and money keys
    // are reset to empty strings.
    Dog dog = dogInfo.getDog();
    ConfigUtil.putString(this, "dog_nick", dog.getNick());
    ConfigUtil.putString(this, "dog_gender", dog.getGender());
    ConfigUtil.putString(this, "dog_avatar", dog.getAvatar());
    ConfigUtil.putString(this, "dog_breed_fci", dog.getDog_breed_fci());
    ConfigUtil.putString(this, "dog_breed", breedName);
    ConfigUtil.putString(this, "format_born_at", dog.getFormat_born_at());
    ConfigUtil.putString(this, "", "");
    ConfigUtil.putString(this, "dog_id", dog.getId());
    ConfigUtil.putString(this, "format_total_mileage", "");
    ConfigUtil.putString(this, "format_total_DURATION", "");
    ConfigUtil.putString(this, "fomat_money", "");
    // Listeners learn of the new dog before this screen starts MainActivity and finishes.
    EventBus.getDefault().post(new UserUpdateEvent(true));
    MyToast.show(this, "狗狗添加成功");
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  private DatePickerView.OnDateSetListener dateListener = new DatePickerView.OnDateSetListener() {
    @Override public void onDateSet(DatePicker view, int year, int month, int day) {
      birthYear = year;
      birthMonth = month;
      birthDay = day;
      updateBirthdayText();
    }

    private void updateBirthdayText() {
      // The picker month is zero-based, hence the +1: month index 2 and day 5 store year-3-5, with
      // no zero padding.
      birthdayText.setText(birthYear + "" + (birthMonth + 1) + "" + birthDay + "");
      birthdayString = birthYear + "-" + (birthMonth + 1) + "-" + birthDay;
      birthdayText.setTextColor(getResources().getColor(R.color.main_font_black));
      birthdayValue = birthdayString;
    }
  };

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(PHOTO_URI_KEY, photoUri);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.logDebug("onActivityResult requestCode is " + requestCode);
    // A cancelled result ends the flow with nothing changed.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    switch (requestCode) {
      // Request 1 crops the file at photoUri and request 2 crops the Uri carried in the result
      // data, both at size 600. Request 3 handles the crop output.
      case 1:
        PhotoUtils.cropPhoto(this, photoUri, 600);
        break;
      case 2:
        if (data == null) {
          return;
        }
        PhotoUtils.cropPhoto(this, data.getData(), 600);
        break;
      case 3:
        // The crop output is used only when its result code is 1, and the cropped image path is
        // read from the avatar_path extra.
        if (resultCode == 1) {
          Bitmap bitmap = ImageUrlBuilder.decodeBitmap(data.getStringExtra("avatar_path"));
          headImage.setImageBitmap(bitmap);
          // The decoded bitmap is written to head.png in the image directory and that file is
          // uploaded. The progress dialog is hidden on completion or on error.
          headFile = new File(ImageUrlBuilder.getImageDir() + "head.png");
          ImageUrlBuilder.saveBitmap(bitmap, headFile);
          showProgress();
          addSubscription(ImageUrlBuilder.uploadImage(headFile, new ResultSubscriber<ImageUpload>() {
            @Override public void onCompleted() {
              super.onCompleted();
              hideProgress();
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
              hideProgress();
            }

            @Override public void onSuccess(ImageUpload imageUpload) {
              super.onSuccess(imageUpload);
              // Only the sign is kept; createDog sends it later.
              headSign = imageUpload.getImage().getSign();
              LogUtils.logDebug("upload onSuccess");
            }

            @Override public void handleFailure(String errorCode, String errorMsg) {
              super.handleFailure(errorCode, errorMsg);
              MyToast.show(AddDogActivity.this, errorMsg);
            }
          }));
        }
        break;
    }
  }

  /**
   * Called by EventBus when a breed is picked. breedId is what createDog sends, while breedName is
   * only shown and stored locally.
   */
  public void onEvent(BreedChangeEvent event) {
    breedName = event.breedName;
    breedText.setText(event.breedName);
    breedId = event.breedId;
    breedCodeString = breedId + "";
  }

  /**
   * The gender label is shown as is and converted to the code used for the request and for the
   * dialog preselection.
   */
  public void onEvent(GenderChangeEvent event) {
    sexValue = event.gender;
    sexCode = LoginHelper.genderToCode(sexValue);
    sexText.setText(event.gender);
  }

  @Override protected void onStart() {
    super.onStart();
  }

  /**
   * Unregisters before super.onDestroy, so no event reaches the screen while it is torn down.
   */
  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
