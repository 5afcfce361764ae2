/*
 * Edits a logged-in user's profile through `UserInfoActivity` and the screens it opens, then reads
 * the result back from both the server and `UserManager`. `setUp` starts `ApiServer`, installs the
 * trampoline io scheduler, initialises the app and logs in a fixture user, whose id `serverUser`
 * uses to read the server's stored record. `row` finds a profile row by name, and the row's action
 * starts the next screen. `edit` and the picture tests then build that screen or feed it a result.
 * `tearDown` resets RxJava and logs the user out.
 */
package com.syvovan.palmmetro.module.person.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.person.user.change.nickname.ChangeNickNameActivity;
import com.syvovan.palmmetro.module.person.user.change.signature.ChangeSignatureActivity;
import com.syvovan.palmmetro.module.person.user.change.tag.ChangeUserTagActivity;
import com.syvovan.palmmetro.service.metro.response.UserRecommendTag;
import com.yalantis.ucrop.UCrop;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Profile edits, made on the screens the profile opens, are kept by the server and read back. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Robolectric's application; the started activities are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The user logged in by `setUp`; its id is the key of the server record that `serverUser`
     * reads.
     */
    private User user;

    @Before
    public void setUp() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        // Each test gets a server-side user and a matching local login, so profile requests are
        // accepted.
        user = PersonFixture.login("13900000002");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Logs out after each test, so the next test's fixture login starts clean.
        UserManager.Companion.getInstance().exit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject serverUser() {
        // Reads the server's stored profile under `uinfo:` plus the user id, so assertions see
        // what the server kept rather than the client's copy.
        return ApiServer.stored("uinfo:" + user.getUserid()).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    private static UserInfoAdapterBean row(UserInfoActivity activity, String name) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Looks through the adapter's data rather than the laid-out views, so rows off screen are
        // found too.
        for (UserInfoAdapterBean bean : ((UserInfoAdapter) rv.getAdapter()).getData()) {
            if (bean.getName().equals(name)) return bean;
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the row's screen as the profile does, types the text and confirms. */
    private <T extends Activity> T edit(UserInfoActivity info, String row, Class<T> screen, int field, String text) {
        // Runs the row's action, which is what a tap on the row does, and then takes the intent
        // that the action started.
        row(info, row).getDeal().invoke();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the screen from the recorded intent, so it sees the same extras the profile
        // passed.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        ((EditText) activity.findViewById(field)).setText(text);
        // The right-hand navigation button confirms the edit, and the idle lets the save request
        // finish.
        activity.findViewById(R.id.tv_nav_right).performClick();
        idle();
        return activity;
    }

    @Test
    public void nicknameAndSignatureRoundTripThroughTheServer() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();

        // A screen that saved must finish itself.
        assertTrue(edit(info, "昵称", ChangeNickNameActivity.class, R.id.etNickName, "地铁迷").isFinishing());
        assertTrue(edit(info, "个性签名", ChangeSignatureActivity.class, R.id.etSignature, "每天坐地铁").isFinishing());
        assertEquals("地铁迷", serverUser().get("nickname").getAsString());
        assertEquals("每天坐地铁", serverUser().get("signature").getAsString());

        // a second read: the profile reloads the user from the server over the local copy
        UserManager.Companion.getInstance().setNickName("旧名字");
        // Overwrites the local copy, so the next screen can show the server's values only by
        // reloading them.
        UserManager.Companion.getInstance().setSignature("");
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();
        // The row values must come from the server, not from the overwritten local copy.
        assertEquals("地铁迷", row(again, "昵称").getValue());
        assertEquals("每天坐地铁", row(again, "个性签名").getValue());
    }

    /** Taps the offered tag (the last row of that name: chosen ones are also listed on top). */
    private static void clickTag(ChangeUserTagActivity activity, String name) {
        // Walks the list from the end, so the first match found is the offered tag rather than a
        // copy in the chosen group at the top.
        List<UserRecommendTag> data = activity.getAdapter().getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            // `isTag` skips entries that are not tags, such as group headers.
            if (data.get(i).isTag() && data.get(i).getTname().equals(name)) {
                activity.getAdapter().onClickItem(i);
                return;
            }
        }
        // Fails the test when no offered tag has that name.
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void tagsChosenAreKeptAndShownChosenNextTime() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        row(info, "我的标签").getDeal().invoke();
        Intent next = shadowOf(app).getNextStartedActivity();
        ChangeUserTagActivity tags = Robolectric.buildActivity(ChangeUserTagActivity.class, next).setup().get();
        idle();
        clickTag(tags, "旅行");
        clickTag(tags, "跑步");
        // Finishing sends the choice to the server, and the idle lets that request finish.
        tags.findViewById(R.id.tvFinish).performClick();
        idle();

        assertTrue(tags.isFinishing());
        // The server keeps the chosen tags joined with `#` in the order they were tapped: `旅行`
        // then `跑步` become `旅行#跑步`.
        assertEquals("旅行#跑步", serverUser().get("mytag").getAsString());
        assertEquals("旅行#跑步", UserManager.Companion.getInstance().getUserTag());
        // Reuses the first intent, so the reopened screen starts exactly as the first one did and
        // reads the chosen tags back.
        ChangeUserTagActivity reopened = Robolectric.buildActivity(ChangeUserTagActivity.class, next).setup().get();
        idle();
        List<UserRecommendTag> shown = reopened.getAdapter().getData();
        // The first entry of the reopened list is the chosen-group header.
        assertEquals("已选", shown.get(0).getTname());
        // The chosen tags come back in the order they were kept.
        assertEquals(List.of("旅行", "跑步"), reopened.getAdapter().getUserChooseTag());
    }

    /** The profile, with the storage and camera permissions its picture choosers ask for granted. */
    private UserInfoActivity openAllowedPictures() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle();
        return info;
    }

    @Test
    public void headPictureGoesThroughTheCropScreenAndIsKept() throws Exception {
        UserInfoActivity info = openAllowedPictures();
        // Runs the avatar row's action and idles, so the picker started for a result is recorded.
        row(info, "头像").getDeal().invoke();
        idle();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Answers the picker with a file URI in the cache directory, as a picker would return a
        // chosen image.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "head.png"))));
        idle();

        // The picked image must lead to a second started activity for a result, the crop screen.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // Resolving the intent succeeds only when the manifest declares the crop activity.
        assertNotNull("the crop screen is declared", app.getPackageManager().resolveActivity(crop, 0));
        // the crop screen's answer: the cropped picture written where it was asked for
        Uri cropped = UCrop.getOutput(crop);
        // Writes a small file at the requested output path, so the upload after the crop has bytes
        // to send.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        // Returns the crop result with that output URI, as the crop screen does on success.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        idle();

        String url = serverUser().get("faceurl").getAsString();
        // The stored avatar address must contain `/files/`, and the local user must keep the same
        // address.
        assertTrue(url, url.contains("/files/"));
        assertEquals(url, UserManager.Companion.getInstance().getHeadPath());
    }

    @Test
    public void albumPictureIsUploadedServedAndKept() throws Exception {
        UserInfoActivity info = openAllowedPictures();
        File picture = new File(app.getCacheDir(), "album.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        // The picture bytes are written first, so the test can later compare them with what the
        // server serves.
        Files.write(picture.toPath(), bytes);

        // Calls the presenter directly to start the album picker, without going through a row.
        info.getPresenter().addShowAlbum();
        idle();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Answers the picker with the file just written.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        String url = serverUser().get("facepics").getAsString();
        // The local album must hold exactly the one address the server stored.
        assertEquals(List.of(url), UserManager.Companion.getInstance().getShowAlbum());
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one character, so comparing the two strings compares
            // the bytes exactly, including 0 and 0xff.
            assertEquals(new String(bytes, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }
    }
}
