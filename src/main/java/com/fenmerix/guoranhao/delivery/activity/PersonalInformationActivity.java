/*
 * Shows the courier's profile and lets them change their nickname or avatar. Every resume calls
 * show(), which fetches the profile through the Retrofit and Rx helpers and fills the text views
 * and the header image. Tapping the header opens the picker grid (request 100). The single chosen
 * path goes to the Durban cropper (request 200), and the cropped JPEG is then posted as a
 * multipart form with OkHttp. A successful upload stores the returned image URL in preferences and
 * calls show() again. Tapping the nickname row opens NickNameActivity instead.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.app.App;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.UserInfoBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;
import com.fenmerix.guoranhao.delivery.util.imageload.GlideImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;
import rx.functions.Action1;

//个人信息
public class PersonalInformationActivity extends BaseActivity {
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.imageView6)
    ImageView imageView6;
    @BindView(R.id.head_portrait)
    RelativeLayout headPortrait;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.imageView7)
    ImageView imageView7;
    @BindView(R.id.phone_num)
    TextView phoneNum;
    @BindView(R.id.id_card)
    TextView idCard;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.nickName)
    TextView nickName;
    @BindView(R.id.textView30)
    TextView textView30;
    @BindView(R.id.imageView37)
    ImageView imageView37;
    @BindView(R.id.rl_nick)
    RelativeLayout rl_nick;
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView5)
    ImageView imageView5;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    /**
     * Request code for the picker grid; onActivityResult treats a result as a pick only when both
     * this code and ImagePicker.RESULT_CODE_ITEMS match.
     */
    public static final int REQUEST_CODE_SELECT = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @OnClick({R.id.header_img, R.id.rl_nick})
    void MyClick(View v) {
        // Only header_img and rl_nick are bound to this handler, so any id other than rl_nick is
        // the header image.
        if (v.getId() == R.id.rl_nick) {
            //修改昵称
            Intent intent = new Intent(this, NickNameActivity.class);
            // Passes the displayed text, which is the placeholder 暂无信息 when the server sent an
            // empty nickname.
            intent.putExtra("nick", nickName.getText().toString());
            startActivity(intent);
        } else {
            // The picker is a shared singleton, so the one-image limit is applied again right
            // before each launch; onActivityResult reads only the first item anyway.
            ImagePicker.getInstance().setSelectLimit(1);
            Intent openintent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(openintent, REQUEST_CODE_SELECT);
        }
    }

    @Override
    protected void Resume() {
        show();
    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("个人信息");
        initImagePicker();
    }

    /**
     * Permission request code matched in onRequestPermissionsResult; a grant triggers nothing
     * further, only a denial shows a toast.
     */
    final int REQUEST_CODE_PERMISSIONS = 1200;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                } else {
                    showToast("拒绝权限将无法上传图片");
                }
                break;
            }
        }
    }

    /**
     * Fetches the profile for the dispatcher id kept in preferences; RxControlDeal wraps the call,
     * and the success action overwrites every field from bean.getData().
     */
    void show() {
        ApiService Api = RetrofitBuilder.createApi();
        RxControl<UserInfoBean> rxControl = new RxControl<>();
        rxControl.RxControlDeal(Api.SHOW_PERSONAL_INFO("show", SharedPreferencesUtil.getReletedDispatcherId()))
                .subscribe(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean bean) {
                        Glide.with(PersonalInformationActivity.this).load(bean.getData().getDispacherImg()).into(headerImg);
                        // An empty string shows the placeholder 暂无信息; the same rule applies to the
                        // ID card, nickname and name below.
                        phoneNum.setText(bean.getData().getMobile().isEmpty() ? "暂无信息" : bean.getData().getMobile());
                        idCard.setText(bean.getData().getIdCard().isEmpty() ? "暂无信息" : bean.getData().getIdCard());//身份证号
                        // Sex 0 shows 女; any other value, such as 1 or 2, shows 男.
                        sex.setText(bean.getData().getSex() == 0 ? "女" : "男");
                        nickName.setText(bean.getData().getPetName().isEmpty() ? "暂无信息" : bean.getData().getPetName());
                        name.setText(bean.getData().getCourierName().isEmpty() ? "暂无信息" : bean.getData().getCourierName());
                        // The stored real name comes from petName (the nickname), not courierName,
                        // and falls back to the same placeholder when empty.
                        SharedPreferencesUtil.setRealName(bean.getData().getPetName().isEmpty() ? "暂无信息" : bean.getData().getPetName());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error only the throwable's message is toasted; the views keep
                        // whatever text they had before.
                        CommentUtil.showSingleToast(throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });
    }

    /**
     * Called once from initView to configure the shared picker. Picker cropping is off because
     * cropping is done afterwards by Durban with its own 500×500 limit, so the crop box and output
     * sizes here belong to the picker's unused crop step.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks are recognised by the picker's own result code rather than RESULT_OK; every other
        // result falls through to the crop check for request code 200.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ArrayList<String> imagePathList = new ArrayList<>();
                    String url = images.get(0).path;
                    imagePathList.add(url);
                    // Crops only the first path: square 1:1, at most 500×500, JPEG at quality 90,
                    // written under the app root path. The result comes back with request code
                    // 200.
                    Durban.with(this)
                            .title("Crop")
                            // 状态栏颜色.
                            .statusBarColor(ContextCompat.getColor(this, App.getMainColor()))
                            .toolBarColor(ContextCompat.getColor(this, App.getMainColor()))
                            .navigationBarColor(ContextCompat.getColor(this, App.getMainColor()))
                            .inputImagePaths(imagePathList)
                            // 图片输出文件夹
                            .outputDirectory(CommentUtil.getAppRootPath(this).getAbsolutePath())
                            // 图片分辨率
                            .maxWidthHeight(500, 500)
                            // 长宽比例
                            .aspectRatio(1, 1)
                            // 输出格式
                            .compressFormat(Durban.COMPRESS_JPEG)
                            // 输出画质
                            .compressQuality(90)
                            // 手势：ROTATE, SCALE, ALL, NONE.
                            .gesture(Durban.GESTURE_ALL)
                            // 控件.
                            .controller(
                                    Controller.newBuilder()
                                            // 是否允许拖动裁剪区域
                                            .enable(false)
                                            .rotation(true)
                                            .rotationTitle(true)
                                            // 是否允许一切缩放动画
                                            .scale(true)
                                            .scaleTitle(true)
                                            .build())
                            .requestCode(200)
                            .start();
                }
            }
        } else if (requestCode == 200) {
            // A cancelled or failed crop takes the else branch and is only logged.
            if (resultCode == RESULT_OK) {
                ArrayList<String> imagePathList = Durban.parseResult(data);
                // Durban returns one output path per input; only one input was given, so index 0
                // is the cropped file.
                String imageurl = imagePathList.get(0);
                File file = new File(imageurl);
                OkHttpClient mOkHttpClient = new OkHttpClient();
                // Form fields: faceimg carries the file under its own name, method selects
                // face_img_upload, and dispacherId identifies the courier from preferences.
                MultipartBody.Builder requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                if (file != null) {
                    RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                    String filename = file.getName();
                    requestBody.addFormDataPart("faceimg", filename, body)
                            .addFormDataPart("method", "face_img_upload")
                            .addFormDataPart("dispacherId", SharedPreferencesUtil.getReletedDispatcherId());
                }
                // The endpoint can be overridden with the delivery.upload system property;
                // otherwise the built-in default URL is used.
                Request request = new Request.Builder()
                        .url(System.getProperty("delivery.upload", "http://203.0.113.10:8097/grh_delivery/server/delivery.do"))
                        .post(requestBody.build())
                        .build();
                //okhttp3
                mOkHttpClient.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build()
                        .newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // OkHttp calls back on its own thread; a toast needs the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("出现异常，上传失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is read once as text. The top-level data field is read as a
                        // string and parsed again, and it must contain dispacherImg.
                        String string = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            String jsondata = jsonObject.getString("data");
                            String url = new JSONObject(jsondata).getString("dispacherImg");
                            SharedPreferencesUtil.setHeaderImg(url);
                            // Reloads the profile so the header shows the newly uploaded image.
                            show();
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; the user gets no toast, and the
                            // stored header URL is left as it was.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Logger.i("裁剪失败");
            }
        }
    }

    /**
     * Wraps a string as a text/plain request body.
     */
    public static RequestBody parseRequestBody(String str) {
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }

    public static RequestBody parseImageRequestBody(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }

    /**
     * Builds key, then the text "; filename=", then value. For example, key faceimg and value
     * a.jpg give faceimg"; filename="a.jpg, which inside a quoted name parameter also yields a
     * filename parameter.
     */
    public static String parseImageMapKey(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("\"; filename=\"").append(value);
        return sb.toString();
    }
}
