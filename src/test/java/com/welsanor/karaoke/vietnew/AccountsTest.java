/*
 * Drives the account screens end to end through Robolectric: More's links open Register, Login,
 * Member, EditMember and UserImage, the tests fill their forms, wait for the background request
 * and feed each result back to the caller, then check the toasts, More's greeting and the single
 * row of the User table. The helpers are meant to be chained: openForResult finds the screen just
 * requested, submit fills and clicks it, and registered gives a More tab with PHONE signed in.
 */
package com.welsanor.karaoke.vietnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestBase {
	/**
	 * Ten characters, inside Register's 9 to 13 range.
	 */
	static final String PHONE = "0901234567";

	/** Opens the screen that the caller started for a result, as the device would. */
	static <T extends Activity> T openForResult(Activity caller, Class<T> type, ShadowActivity.IntentForResult[] request) {
		// request is an out parameter: the caller needs the original Intent later to deliver the
		// result.
		request[0] = shadowOf(caller).getNextStartedActivityForResult();
		nextStarted();
		// Fails early when the click opened some other screen.
		assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
		return open(type, request[0].intent);
	}

	/** Fills and sends a form; the screen closes on success and its result goes back to the caller. */
	static <T extends Activity> T submit(Activity caller, Class<T> type, int button, Object... fields) throws Exception {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		final T form = openForResult(caller, type, request);
		// fields alternate view id and text, so the pair R.id.edtUsername, PHONE fills one box.
		for (int i = 0; i < fields.length; i += 2) {
			type(form, (Integer) fields[i], (String) fields[i + 1]);
		}
		// Clearing toasts first lets the wait below tell a new refusal from an older toast.
		ShadowToast.reset();
		form.findViewById(button).performClick();
		// The form either finishes on success or shows a toast on refusal or failure; both happen
		// after its background task, so the test must wait.
		waitUntil(() -> form.isFinishing() || ShadowToast.shownToastCount() > 0);
		if (form.isFinishing()) {
			// Hands the form's result code and Intent to the caller, as the device would on
			// return, so More can react to Key = loged.
			shadowOf(caller).receiveResult(request[0].intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		}
		return form;
	}

	static MorePageActivity registered() throws Exception {
		MorePageActivity more = tab(startApp(new Intent()), "More");
		more.findViewById(R.id.txtReg).performClick();
		assertTrue(submit(more, Register.class, R.id.btnRegister, R.id.edtUsername, PHONE, R.id.edtPassword,
				"bí mật", R.id.edtFullname, "Nguyễn Văn An").isFinishing());
		return more;
	}

	/**
	 * null means the signed-in block is hidden, which lets assertions tell a logged-out More from
	 * a wrong greeting.
	 */
	static String greeting(MorePageActivity more) {
		return more.findViewById(R.id.linLoged).getVisibility() == View.VISIBLE
				? ((TextView) more.findViewById(R.id.txtHello)).getText().toString() : null;
	}

	static Cursor users() {
		Cursor users = new SqliteQuery(RuntimeEnvironment.getApplication()).SELECTSQL("SELECT * FROM User");
		// Positioned on the first row so callers can read columns at once; getCount still works on
		// an empty table.
		users.moveToFirst();
		return users;
	}

	static String user(String column) {
		Cursor users = users();
		// Exactly one row is required, which checks that the phone keeps a single account.
		assertEquals(1, users.getCount());
		return users.getString(users.getColumnIndex(column));
	}

	@Test
	public void registerCreatesTheAccountAndMoreGreetsTheUser() throws Exception {
		MorePageActivity more = tab(startApp(new Intent()), "More");
		more.findViewById(R.id.txtReg).performClick();
		// "09012" has 5 characters, below the 9 Register needs, so no request is sent and no row
		// is written.
		Register refused = submit(more, Register.class, R.id.btnRegister, R.id.edtUsername, "09012",
				R.id.edtPassword, "bí mật", R.id.edtFullname, "An");
		assertFalse(refused.isFinishing());
		assertEquals("Số điện thoại không đúng", ShadowToast.getTextOfLatestToast());
		assertEquals(0, users().getCount());

		more = registered();
		assertEquals("Xin Chào, " + PHONE, greeting(more));
		assertEquals(View.GONE, more.findViewById(R.id.linLog).getVisibility());
		assertEquals("Nguyễn Văn An", user("Fullname"));
		// Login is read with getString, so the stored 1 comes back as "1".
		assertEquals("1", user("Login"));

		more.findViewById(R.id.txtReg).performClick();
		// The same number again: the service refuses, the form stays open and its message shows.
		submit(more, Register.class, R.id.btnRegister, R.id.edtUsername, PHONE, R.id.edtPassword, "khác",
				R.id.edtFullname, "Người Khác");
		assertEquals("Số điện thoại đã được đăng ký", ShadowToast.getTextOfLatestToast());

		// A second account on the same phone replaces the first one.
		String other = "03567890123";
		more.findViewById(R.id.txtLogout).performClick();
		more.findViewById(R.id.txtReg).performClick();
		assertTrue(submit(more, Register.class, R.id.btnRegister, R.id.edtUsername, other, R.id.edtPassword,
				"khác", R.id.edtFullname, "Người Khác").isFinishing());
		assertEquals(other, user("Username"));
		assertEquals("1", user("Login"));
		assertEquals("Xin Chào, " + other, greeting(more));
		// A fresh start of the app must read the signed-in account from the database, not from the
		// previous More instance.
		more = tab(startApp(new Intent()), "More");
		assertEquals("Xin Chào, " + other, greeting(more));
		more.findViewById(R.id.linAcc).performClick();
		assertEquals(other, ((TextView) openStarted(Member.class).findViewById(R.id.txtUsername)).getText().toString());
		more.findViewById(R.id.txtLogout).performClick();
		assertEquals(View.VISIBLE, more.findViewById(R.id.linLog).getVisibility());
		// Logging out keeps the row and sets Login to 0.
		assertEquals("0", user("Login"));
	}

	@Test
	public void logOutBringsBackTheLinksAndLoginOpensForInput() throws Exception {
		MorePageActivity more = registered();
		more.findViewById(R.id.txtLogout).performClick();
		assertEquals(View.VISIBLE, more.findViewById(R.id.linLog).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.linLoged).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.linAcc).getVisibility());
		assertEquals("0", user("Login"));
		more.findViewById(R.id.txtLog).performClick();
		assertFalse(openForResult(more, Login.class, new ShadowActivity.IntentForResult[1]).isFinishing());
	}

	@Test
	public void logInWithTheRightPasswordOnly() throws Exception {
		MorePageActivity more = registered();
		more.findViewById(R.id.txtLogout).performClick();
		more.findViewById(R.id.txtLog).performClick();
		Login wrong = submit(more, Login.class, R.id.btnLogin, R.id.edtUsername, PHONE, R.id.edtPassword, "sai");
		assertFalse(wrong.isFinishing());
		assertEquals("Sai số điện thoại hoặc mật khẩu", ShadowToast.getTextOfLatestToast());
		// Login is expected to clear the phone field after a refusal.
		assertEquals("", ((EditText) wrong.findViewById(R.id.edtUsername)).getText().toString());
		assertEquals("0", user("Login"));

		more.findViewById(R.id.txtLog).performClick();
		assertTrue(submit(more, Login.class, R.id.btnLogin, R.id.edtUsername, PHONE, R.id.edtPassword, "bí mật").isFinishing());
		assertEquals("Xin Chào, " + PHONE, greeting(more));
		assertEquals("1", user("Login"));

		// After another account was registered on the phone, logging in brings this one back.
		more.findViewById(R.id.txtLogout).performClick();
		more.findViewById(R.id.txtReg).performClick();
		submit(more, Register.class, R.id.btnRegister, R.id.edtUsername, "03567890123", R.id.edtPassword, "khác",
				R.id.edtFullname, "Người Khác");
		more.findViewById(R.id.txtLogout).performClick();
		more.findViewById(R.id.txtLog).performClick();
		// Logging in with the first number must restore it as the only stored account, replacing
		// the one registered after it.
		assertTrue(submit(more, Login.class, R.id.btnLogin, R.id.edtUsername, PHONE, R.id.edtPassword, "bí mật").isFinishing());
		assertEquals("Xin Chào, " + PHONE, greeting(more));
		assertEquals(PHONE, user("Username"));
	}

	@Test
	public void profileShowsTheAccountAndTheFullNameChanges() throws Exception {
		registered().findViewById(R.id.linAcc).performClick();
		Member member = openStarted(Member.class);
		assertEquals(PHONE, ((TextView) member.findViewById(R.id.txtUsername)).getText().toString());
		assertEquals("Nguyễn Văn An", ((TextView) member.findViewById(R.id.txtFullname)).getText().toString());
		ImageView avatar = (ImageView) member.findViewById(R.id.imgAvatar);
		// No avatar yet, so Member shows the personal drawable.
		assertEquals(R.drawable.personal, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		member.findViewById(R.id.btnEdit).performClick();
		// An empty full name is refused by EditMember and the form stays open.
		EditMember empty = submit(member, EditMember.class, R.id.btnEdit, R.id.edtFullname, "");
		assertFalse(empty.isFinishing());
		assertEquals("Họ tên không đúng định dạng", ShadowToast.getTextOfLatestToast());

		member.findViewById(R.id.btnEdit).performClick();
		assertTrue(submit(member, EditMember.class, R.id.btnEdit, R.id.edtFullname, "Trần Thị Bình").isFinishing());
		assertEquals("Trần Thị Bình", ((TextView) member.findViewById(R.id.txtFullname)).getText().toString());
		assertEquals("Trần Thị Bình", user("Fullname"));
	}

	@Test
	public void aPickedPictureBecomesTheAvatar() throws Exception {
		registered().findViewById(R.id.linAcc).performClick();
		Member member = openStarted(Member.class);
		member.findViewById(R.id.btnEdit2).performClick();
		// Member finishes when it opens UserImage; UserImage starts a new Member after saving.
		assertTrue(member.isFinishing());
		UserImage screen = openStarted(UserImage.class);
		ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
		screen.findViewById(R.id.btnChoose).performClick();
		pick[0] = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick[0].intent.getAction());
		assertEquals("image/*", pick[0].intent.getType());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 7 by 5 PNG; its width is checked later to prove the picked picture, not the default,
		// is displayed.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Plays the picker's answer: a file Uri that UserImage opens through the content resolver.
		shadowOf(screen).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(screen.isFinishing());
		String name = user("Avatar");
		// UserImage's names are 47 characters long; the bound only asserts that a generated name
		// was stored.
		assertTrue(name, name.length() > 32);
		File stored = new File(Environment.getExternalStorageDirectory(), "AvatarKaraoke/" + name);
		// Equal lengths check that the stored file is a straight copy of the picked one.
		assertEquals(picture.length(), stored.length());

		member = openStarted(Member.class);
		// Both Member and a freshly started More must show the new 7-pixel-wide bitmap.
		assertEquals(7, ((BitmapDrawable) ((ImageView) member.findViewById(R.id.imgAvatar)).getDrawable()).getBitmap().getWidth());
		MorePageActivity more = tab(startApp(new Intent()), "More");
		assertEquals(7, ((BitmapDrawable) ((ImageView) more.findViewById(R.id.imgUser)).getDrawable()).getBitmap().getWidth());
	}
}
