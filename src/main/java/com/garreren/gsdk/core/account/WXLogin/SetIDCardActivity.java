/*
 * Collects a real name and an ID card number and submits them through the platform's TrySetIDCard.
 * A server status of 1 or 2 closes the screen and reports true to the static callback. Any other
 * status shows the server's msg, or a default message, and leaves the screen open for another try.
 * The cancel button reports false. The callback has to be assigned before the screen opens, and it
 * is cleared after one use.
 */
package com.garreren.gsdk.core.account.WXLogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garreren.gsdk.core.BoolCallBack;
import com.garreren.gsdk.core.IActionListener;
import com.garreren.platformWrap.R;

import org.json.JSONObject;

/// <summary>
/// 实名认证界面: 提交姓名与身份证号, 结果回调 callback
/// </summary>
public class SetIDCardActivity extends Activity
{
    /**
     * Read once by Answer and then set to null, so a second Answer only finishes the activity.
     */
    public static BoolCallBack callback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxccount_idcard);
        findViewById(R.id.btnSetIDCard).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String idname = ((EditText) findViewById(R.id.etIDName)).getText().toString().trim();
                String idcard = ((EditText) findViewById(R.id.etIDCard)).getText().toString().trim();
                // Arguments go in this order: ID number first, then name.
                WXLoginManager.Platform.TrySetIDCard(SetIDCardActivity.this, idcard, idname, new IActionListener()
                {
                    @Override
                    public void Callback(int status, String content)
                    {
                        if (status == 1 || status == 2)
                        {
                            Answer(true);
                            return;
                        }
                        String message = "认证失败";
                        try
                        {
                            // optString keeps the default message when msg is absent. Content that
                            // cannot be parsed is caught, and the default message is shown.
                            message = new JSONObject(content).optString("msg", message);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        Toast.makeText(SetIDCardActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Answer(false);
            }
        });
    }

    private void Answer(boolean result)
    {
        if (callback != null)
        {
            callback.Callback(result);
            callback = null;
        }
        finish();
    }
}
