// STAND-IN (stubs/, named in README.md): not part of the SDK; see the summary below.
package com.dbpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/// <summary>
/// STAND-IN for the TV store's billing screen, which can't be had here (README, stubs/).
/// It takes no payment: it answers at once through the "back" extra that Platform.OnActivityResult reads,
/// 0 (unpaid) unless a test's own call to SetAnswerPaid(true) made it answer 1 (paid).
/// </summary>
public class DBPayActivity extends Activity
{
    private static boolean answerPaid = false;

    /// <summary>
    /// Only a test calls this.
    /// </summary>
    public static void SetAnswerPaid(boolean paid)
    {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("back", answerPaid ? 1 : 0));
        finish();
    }
}
