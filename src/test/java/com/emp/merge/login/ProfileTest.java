/*
 * Checks the profile screens: UserData shows the profile, UserEdit edits it, and UserBaseInfo
 * fills it in for a new number before the product list. shown() follows or takes a UserData and
 * waits until its account field is filled, because the profile arrives asynchronously. After each
 * save the test compares the fields UserData shows with what was typed.
 */
package com.emp.merge.login;

import static emp.view.Login.Steps.*;
import static emp.view.signature.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import emp.view.Login.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The profile: shown by UserData (the "more" tab's header), edited in UserEdit, first filled in by UserBaseInfo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static UserData shown(Activity from) {
        return shown(follow(from, UserData.class));
    }

    private static UserData shown(UserData data) {
        // An empty account text means the profile has not loaded yet; every field check below runs
        // only after this wait.
        until("the profile", () -> text(data, R.id.tv_zh).length() > 0);
        return data;
    }

    @Test
    public void editedProfileIsShown() {
        loggedIn("13900000501", "pw");
        Activity more = tab("jump");
        click(more, R.id.topbar);
        UserData data = shown(more);
        assertEquals("13900000501", text(data, R.id.tv_zh));
        click(data, R.id.rl_jbxx);
        UserEdit edit = follow(data, UserEdit.class);
        // Waits for a checked sex button, a sign that the form has been filled from the loaded
        // profile, before saving.
        until("the form", () -> ((android.widget.RadioGroup) edit.findViewById(R.id.rg_sex)).getCheckedRadioButtonId() != -1);
        click(edit, R.id.btn_save);
        // Saving without a nickname must be refused first.
        toast("请输入昵称！");
        type(edit, R.id.et_name, "小王");
        type(edit, R.id.et_sign, "天天向上");
        type(edit, R.id.et_school, "北京理工学院");
        click(edit, R.id.rb_female);
        click(edit, R.id.btn_save);
        toast("保存成功");
        // The save leads to a new UserData started from the edit screen, which is waited on in the
        // same way.
        data = shown(edit);
        assertEquals("小王", text(data, R.id.tv_nc));
        assertEquals("天天向上", text(data, R.id.tv_gxbq));
        assertEquals("女", text(data, R.id.tv_sex));
        assertEquals("北京理工学院", text(data, R.id.tv_xx));
    }

    @Test
    public void baseInfoIsSavedThenTheProductsOffered() {
        loggedIn("13900000502", "pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserBaseInfo.class).putExtra("phone", "13900000502");
        UserBaseInfo base = start(UserBaseInfo.class, intent);
        // Field ids are used as they stand: phonenum takes the value later shown in tv_nc, and
        // password2 takes the date shown in tv_sr.
        type(base, R.id.phonenum, "阿明");
        click(base, R.id.sex1);
        type(base, R.id.password, "爱运动");
        type(base, R.id.password2, "1990-05-01");
        click(base, R.id.done);
        // Saving moves on to BusinessList and must pass the phone along.
        Intent products = next(base);
        assertEquals(BusinessList.class.getName(), products.getComponent().getClassName());
        assertEquals("13900000502", products.getStringExtra("phone"));
        UserData data = shown(start(UserData.class));
        assertEquals("阿明", text(data, R.id.tv_nc));
        assertEquals("女", text(data, R.id.tv_sex));
        assertEquals("1990-05-01", text(data, R.id.tv_sr));
    }
}
