/*
 * Walks through the mine tab and the screens it opens, driving the real activities under
 * Robolectric. It covers the profile and nickname change, avatar picking, cropping and upload,
 * password change and SMS reset, the retrieve screen's field checks and countdown, and cache
 * clearing. A screen reached by a tap is built from the intent the previous screen recorded.
 * Asynchronous results are awaited with idleUntil, waitText, waitToast or waitFinish rather than
 * fixed sleeps. The real image grid reads the Pictures provider, while the crop screen's answer is
 * built by hand in the form Durban returns it.
 */
package com.fenmerix.guoranhao.delivery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenmerix.guoranhao.delivery.activity.ChangePwdActivity;
import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.activity.MessageHistoryActivity;
import com.fenmerix.guoranhao.delivery.activity.MyWalletHomeActivity;
import com.fenmerix.guoranhao.delivery.activity.NickNameActivity;
import com.fenmerix.guoranhao.delivery.activity.PersonalInformationActivity;
import com.fenmerix.guoranhao.delivery.activity.RetrievePassword;
import com.fenmerix.guoranhao.delivery.activity.SystemSettingActivity;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.durban.DurbanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ServerTestBase {
    /** Durban's extras (its own constants are package-private). */
    private static final String DURBAN_INPUT = "AlbumCrop.KEY_INPUT_PATH_ARRAY";
    /**
     * These must match Durban's strings exactly: the crop request's inputs and output directory
     * are read with them, and the result built in pickAndCrop is written with the output key.
     */
    private static final String DURBAN_DIRECTORY = "AlbumCrop.KEY_INPUT_DIRECTORY";
    private static final String DURBAN_OUTPUT = "AlbumCrop.KEY_OUTPUT_IMAGE_LIST";

    /** The device's pictures as MediaStore lists them: one row, the file at path. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pickAndCrop sets it
         * before registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection and sort order: every query answers one row whose only
            // value is path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Drains the main looper after the tap so the mine fragment's views exist before the caller
     * looks them up; returns the same activity for chaining.
     */
    private static MainActivity mineTab(MainActivity main) {
        click(main, R.id.radio_button_mine);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Reaches the login screen the way a fresh start does, through the launcher.
     */
    private static LoginActivity start() throws Exception {
        return next(launch(), LoginActivity.class);
    }

    @Test
    public void theMineTabShowsTheCourierAndOpensItsScreens() throws Exception {
        MainActivity main = mineTab(login());
        assertEquals("小李", text(main, R.id.real_name));

        click(main, R.id.ll_my_package);
        next(main, MyWalletHomeActivity.class);
        click(main, R.id.ll_my_connect_customer);
        next(main, PersonalInformationActivity.class);
        click(main, R.id.ll_my_pwd);
        next(main, ChangePwdActivity.class);
        click(main, R.id.ll_my_system_setting);
        SystemSettingActivity settings = next(main, SystemSettingActivity.class);
        assertEquals("V1.0.0", text(settings, R.id.tv_my_system_version));

        // 11 messages for courier 1: a page of 10, the 11th when the list is scrolled to its end
        click(main, R.id.ll_my_message);
        MessageHistoryActivity messages = next(main, MessageHistoryActivity.class);
        final RecyclerView list = messages.findViewById(R.id.recyclerview_message_history);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });
        // Scrolling far past the end loads the next page; a count of 11 shows it was appended to
        // the first 10.
        list.scrollBy(0, 100000);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 11;
            }
        });
    }

    @Test
    public void theProfileShowsTheCourierAndSavesANewNickname() throws Exception {
        MainActivity main = mineTab(login());
        click(main, R.id.ll_my_connect_customer);
        // Built by hand with its controller kept, so the test can later pause and resume the
        // profile after the nickname screen closes.
        ActivityController<PersonalInformationActivity> controller = Robolectric.buildActivity(
                PersonalInformationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PersonalInformationActivity profile = controller.get();
        waitText(profile, R.id.phone_num, PHONE);
        assertEquals("330106199003151234", text(profile, R.id.id_card));
        assertEquals("男", text(profile, R.id.sex));
        assertEquals("小李", text(profile, R.id.nickName));
        assertEquals("李明", text(profile, R.id.name));

        click(profile, R.id.rl_nick);
        NickNameActivity nick = next(profile, NickNameActivity.class);
        assertEquals("小李", text(nick, R.id.nick_name));
        // An empty nickname is refused at once: the toast is checked without idling.
        type(nick, R.id.nick_name, "");
        click(nick, R.id.ok);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.nick_name, "飞毛腿");
        click(nick, R.id.ok);
        waitFinish(nick);

        // Pausing and resuming, as returning from the nickname screen would, makes the profile
        // show the saved nickname.
        controller.pause().resume();
        waitText(profile, R.id.nickName, "飞毛腿");
        // The new nickname is also what the saved real name now holds.
        assertEquals("飞毛腿", SharedPreferencesUtil.getRealName());
    }

    /**
     * Robolectric records a for-result start in both lists; draining the plain one first keeps
     * later getNextStartedActivity calls from returning this start again.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        shadowOf(from).getNextStartedActivity(); // the same start, in the list of all starts
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /**
     * Taps the profile's avatar, picks the device's one picture in the real grid, crops it on Durban's
     * screen and hands the crop back to the profile: the cropped file.
     */
    private static File pickAndCrop(PersonalInformationActivity profile) throws Exception {
        // A real 64×64 PNG in the external cache dir is the one picture the grid lists and the
        // file Durban is asked to crop.
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        Pictures.path = picture.getAbsolutePath();
        // Registered under media, the authority MediaStore URIs use, so the grid's picture query
        // reaches this provider.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(profile, R.id.header_img);
        ShadowActivity.IntentForResult pick = startedForResult(profile);
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // Reaches the grid by position, the first child of the content view's first child, so this
        // line follows the picker's layout.
        GridView cells = (GridView) ((ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Idling first lets the adapter load the row and create the cell at index 0.
        shadowOf(getMainLooper()).idle();
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        assertTrue(grid.isFinishing());
        // Hands the grid's own result code and data to the profile, as the system would when the
        // picker finishes.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        ShadowActivity.IntentForResult crop = startedForResult(profile);
        // The picked file makes the profile start Durban's crop screen with request code 200 and
        // that file as its first input.
        assertEquals(200, crop.requestCode);
        assertEquals(DurbanActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.intent.getStringArrayListExtra(DURBAN_INPUT).get(0));
        // Durban's crop needs Robolectric's native graphics, which Arm's Linux lacks: its answer is
        // made here as the crop screen makes it, a cropped file under the output directory.
        File cropped = new File(crop.intent.getStringExtra(DURBAN_DIRECTORY), "crop.jpg");
        // A 32×32 JPEG in the directory Durban was told to use, so the profile uploads a real
        // file.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cropped.getAbsolutePath());
        Intent result = new Intent().putStringArrayListExtra(DURBAN_OUTPUT, paths);
        // Proves Durban.parseResult reads the hand-made intent back as the same list, so the
        // profile treats it as a real crop result.
        assertEquals(paths, Durban.parseResult(result));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, result);
        return cropped;
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        MainActivity main = mineTab(login());
        click(main, R.id.ll_my_connect_customer);
        PersonalInformationActivity profile = next(main, PersonalInformationActivity.class);
        waitText(profile, R.id.phone_num, PHONE);
        final ImageView avatar = profile.findViewById(R.id.header_img);
        assertNull(avatar.getDrawable());

        File cropped = pickAndCrop(profile);
        // Upload and image loading finish at different times, so both the saved address and the
        // drawn image are awaited.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreferencesUtil.getHeaderImg().isEmpty() && avatar.getDrawable() != null;
            }
        });
        String address = SharedPreferencesUtil.getHeaderImg();
        // The address must point at the local server under /avatar/courier1_, and its bytes must
        // equal the cropped file's, so the crop was uploaded, not the picked original.
        assertTrue(address, address.startsWith("http://127.0.0.1:" + server.port() + "/avatar/courier1_"));
        try (InputStream in = new URL(address).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }

        // the next start shows it on the mine tab
        final MainActivity again = mineTab(next(launch(),
                MainActivity.class));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) again.findViewById(R.id.header_img_mine)).getDrawable() != null;
            }
        });
    }

    @Test
    public void changingThePasswordTakesTheRightOldOneAndTheNextLoginUsesTheNewOne() throws Exception {
        MainActivity main = mineTab(login());
        click(main, R.id.ll_my_pwd);
        ChangePwdActivity change = next(main, ChangePwdActivity.class);
        // The hint shows the phone number with its middle four digits masked.
        assertEquals("请为138****0001", text(change, R.id.tips));

        // Empty fields are refused in order, old, new, then confirm, each with its own toast and
        // no idling.
        click(change, R.id.rl_my_confirm);
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_my_change_pwd_old, "654321");
        click(change, R.id.rl_my_confirm);
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_my_change_pwd_new, "abc789");
        click(change, R.id.rl_my_confirm);
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_my_change_pwd_new_confirm, "abc789");
        click(change, R.id.rl_my_confirm);
        // A wrong old password is refused by the server, so the message is awaited and the screen
        // stays open.
        waitToast("原密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.et_my_change_pwd_old, PASSWORD);
        click(change, R.id.rl_my_confirm);
        waitToast("修改成功");
        waitFinish(change);

        // Logging out and back in with abc789 proves the server kept the new password.
        click(main, R.id.rl_my_exit);
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, PHONE, "abc789");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = start();
        click(login, R.id.tv_forget_pwd);
        final RetrievePassword retrieve = next(login, RetrievePassword.class);
        click(retrieve, R.id.btn_validate_request);
        assertEquals("手机号码为空，请检查", ShadowToast.getTextOfLatestToast());

        type(retrieve, R.id.et_my_phone, PHONE);
        click(retrieve, R.id.btn_validate_request);
        // The button disables once the code request is accepted; one second later it reads 59s, so
        // the countdown starts at 60 and drops by one each second.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !retrieve.findViewById(R.id.btn_validate_request).isEnabled();
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(retrieve, R.id.btn_validate_request));

        // The wrong code is any value other than the real one: 000000, or 111111 when the real
        // code is 000000.
        String code = server.smsCode(PHONE);
        type(retrieve, R.id.et_my_change_pwd_new, "abc789");
        type(retrieve, R.id.et_my_change_pwd_new_confirm, "abc789");
        type(retrieve, R.id.et_my_change_validate, code.equals("000000") ? "111111" : "000000");
        click(retrieve, R.id.rl_my_confirm);
        waitToast("验证码错误");
        assertFalse(retrieve.isFinishing());

        type(retrieve, R.id.et_my_change_validate, code);
        click(retrieve, R.id.rl_my_confirm);
        waitToast("修改成功");
        waitFinish(retrieve);
        logIn(login, PHONE, "abc789");
    }

    @Test
    public void aFailedUploadSaysSoAndKeepsTheAvatar() throws Exception {
        MainActivity main = mineTab(login());
        click(main, R.id.ll_my_connect_customer);
        PersonalInformationActivity profile = next(main, PersonalInformationActivity.class);
        waitText(profile, R.id.phone_num, PHONE);
        String upload = System.getProperty("delivery.upload");
        // Nothing normally listens on port 1, so the upload cannot connect; finally puts the old
        // value back so that later tests upload normally.
        System.setProperty("delivery.upload", "http://127.0.0.1:1/grh_delivery/server/delivery.do");
        try {
            pickAndCrop(profile);
            waitToast("出现异常，上传失败");
        } finally {
            System.setProperty("delivery.upload", upload);
        }
        // A failed upload leaves the saved avatar address empty.
        assertEquals("", SharedPreferencesUtil.getHeaderImg());
    }

    @Test
    public void aNewCourierWithoutProfileDataSees暂无信息() throws Exception {
        // This courier has no profile data, so the text fields show the placeholder while sex
        // still shows a value.
        MainActivity main = mineTab(logIn(start(), "13800000004", PASSWORD));
        click(main, R.id.ll_my_connect_customer);
        PersonalInformationActivity profile = next(main, PersonalInformationActivity.class);
        waitText(profile, R.id.phone_num, "13800000004");
        assertEquals("暂无信息", text(profile, R.id.id_card));
        assertEquals("暂无信息", text(profile, R.id.nickName));
        assertEquals("暂无信息", text(profile, R.id.name));
        assertEquals("女", text(profile, R.id.sex));
    }

    @Test
    public void theServersRefusalsKeepTheScreenOpenWithItsMessage() throws Exception {
        MainActivity main = mineTab(login());
        click(main, R.id.ll_my_connect_customer);
        PersonalInformationActivity profile = next(main, PersonalInformationActivity.class);
        waitText(profile, R.id.nickName, "小李");
        click(profile, R.id.rl_nick);
        NickNameActivity nick = next(profile, NickNameActivity.class);
        // Spaces alone count as empty; this toast is awaited rather than checked at once.
        type(nick, R.id.nick_name, "   ");
        click(nick, R.id.ok);
        waitToast("昵称不能为空");
        assertFalse(nick.isFinishing());

        click(main, R.id.ll_my_pwd);
        ChangePwdActivity change = next(main, ChangePwdActivity.class);
        type(change, R.id.et_my_change_pwd_old, PASSWORD);
        type(change, R.id.et_my_change_pwd_new, "abc789");
        // The confirmation differs in its last character (abc789 against abc780), so it is refused
        // and the screen stays open.
        type(change, R.id.et_my_change_pwd_new_confirm, "abc780");
        click(change, R.id.rl_my_confirm);
        waitToast("两次输入的密码不一致");
        assertFalse(change.isFinishing());

        click(main, R.id.rl_my_exit);
        logIn(next(main, LoginActivity.class), PHONE, PASSWORD);
        // After logging in again the stored real name is unchanged, so the blank nickname was
        // never saved.
        assertEquals("小李", SharedPreferencesUtil.getRealName());
    }

    @Test
    public void retrievingChecksItsFieldsAndTheCountdownGivesTheButtonBack() throws Exception {
        final RetrievePassword retrieve = Robolectric.setupActivity(RetrievePassword.class);
        final View button = retrieve.findViewById(R.id.btn_validate_request);
        // With all fields empty, confirm checks new, confirm, code and then phone, in that order;
        // each step below fills one field to reach the next message.
        click(retrieve, R.id.rl_my_confirm);
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_my_change_pwd_new, "abc789");
        click(retrieve, R.id.rl_my_confirm);
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_my_change_pwd_new_confirm, "abc789");
        click(retrieve, R.id.rl_my_confirm);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_my_change_validate, "123456");
        click(retrieve, R.id.rl_my_confirm);
        assertEquals("手机号码为空，请检查", ShadowToast.getTextOfLatestToast());

        // An unregistered number is refused, and the button stays enabled so that another number
        // can be tried.
        type(retrieve, R.id.et_my_phone, "13900000009");
        click(retrieve, R.id.btn_validate_request);
        waitToast("手机号未注册");
        assertTrue(button.isEnabled());

        type(retrieve, R.id.et_my_phone, PHONE);
        click(retrieve, R.id.btn_validate_request);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !button.isEnabled();
            }
        });
        // Counting from 60, 59 more seconds leave the label at 1s with the button still disabled;
        // two more seconds end the countdown, restore the label and enable the button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s", text(retrieve, R.id.btn_validate_request));
        assertFalse(button.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", text(retrieve, R.id.btn_validate_request));
        assertTrue(button.isEnabled());
    }

    @Test
    public void clearingTheCacheAsksFirstAndThenEmptiesIt() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        try (RandomAccessFile file = new RandomAccessFile(cache, "rw")) {
            // 512 × 1024 = 524288 bytes, which is 0.5 of 1048576, so the label shows the size in
            // megabytes with two decimals: 0.50M.
            file.setLength(512 * 1024);
        }
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        assertEquals("0.50M", text(settings, R.id.tv_my_system_clear));
        click(settings, R.id.ll_my_system_clear);
        // Cancel must leave the file in place; only confirm deletes it and redraws the size as
        // 0.00M.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(cache.exists());
        click(settings, R.id.ll_my_system_clear);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(cache.exists());
        assertEquals("0.00M", text(settings, R.id.tv_my_system_clear));
        click(settings, R.id.ll_my_system_clear);
        // With nothing cached, another tap only gives a toast.
        assertEquals("当前无缓存", ShadowToast.getTextOfLatestToast());
    }
}
