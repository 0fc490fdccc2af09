/*
 * Robolectric tests of registration and login. The register helper fills the form from the
 * first-start screen with a fixed first password and a chosen second one, so one test can succeed
 * and another can fail on a mismatch. The tests check where each path leads, what the userinfo
 * preferences hold and which toast is shown.
 */
package com.cn.minelin.jd.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.minelin.jd.Jd;
import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.home.JDJoinClassActivity;
import com.cn.minelin.jd.view.home.NewUserActivity;
import com.lansaza.jiaodian.cxb.R;

import emp.view.signature.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering with JiaoDian and logging in: FirstPageActivity -> NewUserActivity -> Register / Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Jd.fresh();
	}

	/**
	 * These are the preferences where the app keeps the logged-in user's name, jdid and nickname.
	 */
	private static SharedPreferences userinfo() {
		return Steps.app().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/**
	 * The first password is always secret1, so a different password2 makes the two entries
	 * disagree.
	 */
	private static Register register(String name, String password2) {
		NewUserActivity nu = Jd.firstStart();
		Jd.click(nu, R.id.reg);
		Register reg = Jd.next(nu, Register.class);
		Jd.type(reg, R.id.username, name);
		Jd.type(reg, R.id.password1, "secret1");
		Jd.type(reg, R.id.password2, password2);
		Jd.type(reg, R.id.et_nikename, "小" + name);
		Jd.type(reg, R.id.et_email, name + "@example.com");
		Jd.click(reg, R.id.reg);
		return reg;
	}

	@Test
	public void aNewUserRegistersIsLoggedInAndGoesOnToJoinAClass() {
		String name = Jd.name();
		// A successful registration logs the user in and goes straight to joining a class.
		Jd.next(register(name, "secret1"), JDJoinClassActivity.class);
		assertEquals(name, userinfo().getString("username", null));
		// The stored jdid is all digits.
		assertTrue(userinfo().getString("jdid", "").matches("\\d+"));
		assertEquals("小" + name, userinfo().getString("nickname", null));
	}

	@Test
	public void registeringRefusesDifferentPasswordsAndATakenName() {
		String name = Jd.name();
		Jd.register(name);
		Jd.fresh();
		register(Jd.name(), "secret2");
		// A mismatch is caught before any request, so the toast is there without waiting.
		assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
		Jd.fresh();
		register(name, "secret1");
		// A taken name is only refused after the server answers.
		Jd.await(() -> "注册失败，该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginOpensHomeWithMyClassInTheMenu() {
		String name = Jd.name();
		Jd.createClass(Jd.register(name), "高三" + name);
		Jd.fresh();
		Home home = Jd.login(name);
		Jd.await(() -> Jd.shows(Jd.menu(home), "高三" + name));
		assertEquals(name, userinfo().getString("username", null));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		String name = Jd.name();
		Jd.register(name);
		Jd.fresh();
		Jd.login(name, "wrong1");
		Jd.await(() -> "用户名或密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login starts no screen and stores no jdid.
		assertNull(Jd.started());
		assertNull(userinfo().getString("jdid", null));
	}
}
