/*
 * Signs in with an ID and password typed into the form, and returns RESULT_OK to its caller on
 * success. The join button opens JoinActivity for a result, and a successful join is passed back
 * to this activity's caller along with the join's data. On each resume the ID field is refilled
 * when the stored login type is DOKI.
 */
package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import ga.GAHelper;

import server.ServerRequest;

import util.ApplicationManageUtil;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;
import util.TextCheckUtil;

public class LoginActivity extends Activity {

    private EditText idEditText;
    private EditText pwEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);

        initUi();

        GAHelper.sendScreenView("LOGIN");
    }

    private void initUi(){

        idEditText = (EditText) findViewById(R.id.edittext_id);
        pwEditText = (EditText) findViewById(R.id.edittext_password);

        Button loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });

        FrameLayout regiButton = (FrameLayout) findViewById(R.id.button_join);
        regiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.sendScreenView("LOGIN_REGISTER");

                Intent intent = new Intent(LoginActivity.this, JoinActivity.class);
                intent.putExtra("FROM_LOGIN", true);

                // Request code 1114 is the one onActivityResult checks for.
                startActivityForResult(intent, 1114);
            }
        });


        TextView manualTextView = (TextView) findViewById(R.id.textview_manual);
        // ORs the underline flag into the current paint flags, so the other flags are kept.
        manualTextView.setPaintFlags(manualTextView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        manualTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationManageUtil.sendEmail(LoginActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a stored DOKI login type refills the ID. Because this runs on every resume, text
        // typed before leaving the screen, for example to join, is replaced by the stored ID.
        LogInHelper.MEMBER_TYPE loginType = LogInHelper.MEMBER_TYPE.getType(SharedPreferenceHelper.getInstance().getLoginType() );
        if (loginType == LogInHelper.MEMBER_TYPE.DOKI) {
            idEditText.setText(SharedPreferenceHelper.getInstance().getLoginId());
        }
    }

    /**
     * Checks the ID, then the password, then connectivity, and stops at the first failure with a
     * toast or dialog; only when all pass is login called.
     */
    private void startLogin() {

        String inputedId = idEditText.getText().toString();
        if( !TextCheckUtil.isTextInputted( inputedId ) ) {

            Toast.makeText( LoginActivity.this, getString(R.string.msg_input_id), Toast.LENGTH_SHORT ).show();
            return;
        }

        String inputedPw = pwEditText.getText().toString();
        if( !TextCheckUtil.isTextInputted( inputedPw ) ) {

            Toast.makeText(this, getString(R.string.str_check_password_input), Toast.LENGTH_SHORT).show();
            return;
        }

        if( !NetworkStater.getInstance().isNetworkConnected() ) {
            DialogHelper.getInstance().showNetWorkCheckDialog(this);
            return;
        }

        // A non-null return means a request was sent, so the progress dialog is shown and each
        // callback dismisses it; a null return shows nothing.
        if( LogInHelper.getSingleInstance().login(inputedId, inputedPw, LogInHelper.MEMBER_TYPE.DOKI, new LogInHelper.ILoginListener() {
            @Override
            public void loginSuccess(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                GAHelper.sendEvent("LOGIN", "EMAIL");
                onLoginSuccess();
            }

            @Override
            public void loginFail(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(LoginActivity.this, request, "", null);
            }

        }) != null ){

            ProgressDialogHelper.show(this, false, null);
        }
    }

    private void onLoginSuccess(){

        // A login here attaches no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled join, or any other request code, leaves this screen open.
        if( requestCode == 1114 && resultCode == RESULT_OK ) {
            // The join's answer (GOTO_PROFILE) is handed on to the guide.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
