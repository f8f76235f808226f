package com.example.ffmpeg_test;

import android.os.Bundle;

import com.example.ffmpeg_test.Util.AppUtil;

import app.cache.BaseActivity;
import app.listener.FindPasswordClickListener;
import app.listener.LoginClickListener;
import app.listener.LoginCloseListener;
import app.listener.RegisterClickListener;

/**
 * Log in or register with an email address; the backend answers, and a success is broadcast
 * as LoginRegisterRet with the user name.
 */
public class LoginActivity extends BaseActivity {
    public String userId;
    public String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // userId is read before any listener is attached, so a tap always sees it set; userName is
        // not set here.
        userId = AppUtil.getUid();
        // Each button's listener is handed this activity rather than a copy of its fields, so it
        // sees later changes to userId and userName.
        findViewById(R.id.btn_login).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.btn_register).setOnClickListener(new RegisterClickListener(this));
        findViewById(R.id.tv_find_password).setOnClickListener(new FindPasswordClickListener(this));
        findViewById(R.id.btn_login_quit).setOnClickListener(new LoginCloseListener(this));
    }
}
