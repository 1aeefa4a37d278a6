/*
 * One activity serves five account screens, chosen by the mode extra, which indexes parallel
 * arrays of layouts and titles. onCreate claims the static NextHandler and attaches itself to
 * whichever of the known buttons the layout contains. onClick dispatches on mode and button id to
 * server requests made through Request. A successful request answers the handler once and closes
 * the screen. A failure shows the server's message and keeps the screen open.
 */
package com.yougu.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.IActionListener;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.AccountResultInfo;
import com.garreren.gsdk.core.account.IAccountHandler;
import com.garreren.platformWrap.R;
import com.yougu.base.util.CryptoUtil;
import com.yougu.base.util.EHttpResponseStatus;
import com.yougu.base.util.HttpRequestTask;
import com.yougu.base.util.HttpResponseInfo;
import com.yougu.base.util.IHttpRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 账号界面: 登录, 注册, 找回密码, 修改密码与绑定共用, 按 Intent 中的界面类型选择布局
/// </summary>
public class YouguAccountActivity extends Activity implements View.OnClickListener
{
    public static final String EXTRA_MODE = "mode";
    public static final int Mode_Login = 0;
    public static final int Mode_Regist = 1;
    public static final int Mode_RestorePass = 2;
    public static final int Mode_ChangePass = 3;
    public static final int Mode_Bind = 4;

    /**
     * Indexed by mode, so the order has to follow the Mode_ constants: 0 login, 1 regist, 2
     * restore, 3 change, 4 bind. Bind reuses the register layout and title.
     */
    private static final int[] Layouts = { R.layout.activity_youguaccount_login, R.layout.activity_youguaccount_regist,
            R.layout.activity_youguaccount_restore_pass, R.layout.activity_youguaccount_change_pass, R.layout.activity_youguaccount_regist };

    private static final int[] Titles = { R.string.apowogamesdk_title_activity_login, R.string.apowogamesdk_title_activity_regist,
            R.string.apowogamesdk_title_activity_restore_pass, R.string.apowogamesdk_title_activity_change_pass, R.string.apowogamesdk_title_activity_regist };

    /**
     * Not every layout contains all of these ids; onCreate skips any id that findViewById cannot
     * find.
     */
    private static final int[] Buttons = { R.id.btnLogin, R.id.btnRegist, R.id.btnRestore, R.id.btnGetVerifyCode, R.id.btnChangePass };

    /// 下一个打开的界面要回调的句柄; 从登录界面打开的注册与找回密码界面没有句柄, 完成后回到登录界面
    static IAccountHandler NextHandler;

    /**
     * Per-instance copy of NextHandler. It is null for screens opened from the login screen and is
     * set back to null after the first answer.
     */
    private IAccountHandler handler;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = NextHandler;
        NextHandler = null;
        // Has to be 0 to 4, matching the length of Layouts and Titles. A missing extra falls back
        // to login.
        mode = getIntent().getIntExtra(EXTRA_MODE, Mode_Login);
        setContentView(Layouts[mode]);
        setTitle(Titles[mode]);
        for (int id : Buttons)
        {
            View button = findViewById(id);
            if (button != null)
            {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Checked before the mode branches, so the verify-code button works on any screen that has
        // it. The phone number is read from the username field.
        if (id == R.id.btnGetVerifyCode)
        {
            Request("sendcode?phone=" + Text(R.id.etUsername), new IActionListener()
            {
                @Override
                public void Callback(int status, String content)
                {
                    Toast.makeText(YouguAccountActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if (mode == Mode_Login && id == R.id.btnLogin)
        {
            Request("login?username=" + Text(R.id.etUsername) + "&password=" + CryptoUtil.MD5(Text(R.id.etPassword)), new IActionListener()
            {
                @Override
                public void Callback(int status, String content)
                {
                    // Records the returned data as the logged-in user ID and login type 1 before
                    // answering; bind requests later read both.
                    YouguAccountProvider.Platform.loginUID = content;
                    YouguAccountProvider.Platform.CurLoginType = 1;
                    Answer(EResultStatus.Succeed, content);
                }
            });
        }
        else if (mode == Mode_Login)
        {
            // Any other button on the login screen: register opens register mode, and everything
            // else opens restore mode. NextHandler was already cleared, so the new screen has no
            // handler. Its Answer only closes it, which returns to this login screen.
            Intent intent = new Intent(this, YouguAccountActivity.class);
            intent.putExtra(EXTRA_MODE, id == R.id.btnRegist ? Mode_Regist : Mode_RestorePass);
            startActivity(intent);
        }
        else if (mode == Mode_Regist || mode == Mode_Bind)
        {
            if (Confirmed(R.id.etPassword, R.id.etPasswordAgain))
            {
                String query = "username=" + Text(R.id.etUsername) + "&password=" + CryptoUtil.MD5(Text(R.id.etPassword)) + "&code=" + Text(R.id.etVerifyCode);
                if (mode == Mode_Bind)
                {
                    // Bind puts the current login type and user ID in front of the same fields
                    // register sends, for example bind?logintype=2&uid=abc&username=... Register
                    // sends regist?username=... instead.
                    query = "bind?logintype=" + YouguAccountProvider.Platform.CurLoginType + "&uid=" + YouguAccountProvider.Platform.loginUID + "&" + query;
                }
                Request(mode == Mode_Bind ? query : "regist?" + query, AnswerSucceed);
            }
        }
        else if (mode == Mode_RestorePass)
        {
            if (Confirmed(R.id.etPasswordNew, R.id.etPasswordNewConfirm))
            {
                Request("restorepass?username=" + Text(R.id.etUsername) + "&password=" + CryptoUtil.MD5(Text(R.id.etPasswordNew)) + "&code=" + Text(R.id.etVerifyCode), AnswerSucceed);
            }
        }
        else if (Confirmed(R.id.etPasswordNew, R.id.etPasswordNewConfirm))
        {
            // The remaining mode is change password. The old and new passwords are both hashed,
            // and no verification code is sent.
            Request("changepass?username=" + Text(R.id.etUsername) + "&password=" + CryptoUtil.MD5(Text(R.id.etPasswordOld)) + "&newpassword=" + CryptoUtil.MD5(Text(R.id.etPasswordNew)), AnswerSucceed);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back reports Cancelled. On screens opened from login, handler is null, so Answer just
        // closes the screen.
        Answer(EResultStatus.Cancelled, null);
    }

    private final IActionListener AnswerSucceed = new IActionListener()
    {
        @Override
        public void Callback(int status, String content)
        {
            Toast.makeText(YouguAccountActivity.this, "成功", Toast.LENGTH_SHORT).show();
            // content is the server's data field, passed on as the user ID for every successful
            // action.
            Answer(EResultStatus.Succeed, content);
        }
    };

    /// <summary>
    /// 回调本界面的句柄(只回调一次)并关闭界面
    /// </summary>
    private void Answer(EResultStatus status, String userID)
    {
        if (handler != null)
        {
            AccountResultInfo resultInfo = new AccountResultInfo();
            resultInfo.Status = status;
            resultInfo.UserID = userID;
            handler.Callback(resultInfo);
            handler = null;
        }
        finish();
    }

    private String Text(int id)
    {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /// <summary>
    /// 两次输入的密码一致时返回 true, 否则提示玩家
    /// </summary>
    private boolean Confirmed(int passwordID, int confirmID)
    {
        // An empty password is rejected too, with the same mismatch message.
        if (Text(passwordID).length() > 0 && Text(passwordID).equals(Text(confirmID)))
        {
            return true;
        }
        Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        return false;
    }

    /// <summary>
    /// 请求账号服务器: status 为 1 时回调 listener(内容为 data), 否则提示服务器返回的 msg, 界面保持打开
    /// </summary>
    private void Request(String query, final IActionListener listener)
    {
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
        {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo)
            {
                // A response that fails to parse keeps this text. A parsed response without msg
                // shows an empty toast, because optString returns an empty string.
                String message = "网络连接失败";
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed)
                {
                    try
                    {
                        JSONObject msgObj = new JSONObject(httpResponseInfo.Content);
                        if (msgObj.getInt("status") == 1)
                        {
                            // The listener always gets status 1 and the data field, or an empty
                            // string when data is absent.
                            listener.Callback(1, msgObj.optString("data"));
                            return;
                        }
                        message = msgObj.optString("msg");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(YouguAccountActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        task.execute(PlatformBase.GSDKUrl + query);
    }
}
