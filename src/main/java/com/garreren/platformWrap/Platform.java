/*
 * Adapts the game SDK's platform contract to a Yougu account provider and a DB pay provider,
 * reached through one lazily created instance. Construction wires both providers, and Initialize
 * runs the base class setup before starting them. Payment results come back through
 * OnActivityResult and are handed to the pay provider.
 */
package com.garreren.platformWrap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.core.IPlatform;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.pay.IPayProvider;
import com.garreren.gsdk.core.pay.PayInfo;
import com.yougu.account.YouguAccountProvider;

public class Platform extends PlatformBase implements IPlatform
{

    public static String TAG = Platform.class.getSimpleName();
    private static Platform instance;

    /**
     * The first call creates the object and later calls return that same one, so both providers
     * are built only once.
     */
    public static Platform Instance()
    {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }


    public YouguAccountProvider AccountProviderImpl = new YouguAccountProvider(this);
    public DBPayProvider PayProviderImpl;

    private Platform()
    {
        // Field initializers run before this body, so AccountProviderImpl is already set when it
        // is published through the inherited AccountProvider.
        AccountProvider = AccountProviderImpl;
        PayProviderImpl = new DBPayProvider(this);
    }

    @Override
    public void OnApplicationCreate(Application app) {

    }

    @Override
    public void Initialize(Activity mainActivity, View mainView)
    {
        super.Initialize(mainActivity, mainView);

        Log.i(this.getClass().getSimpleName(), "****Initialize: ");

        AccountProvider.Initialize();
        PayProviderImpl.Initialize();
    }

    @Override
    public void OnNewIntent(Intent intent)
    {


    }

    @Override
    public void OnPause()
    {


    }

    @Override
    public void OnResume()
    {


    }

    @Override
    public void OnDestroy() {

    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results for the pay request code with RESULT_OK reach the pay provider; any other
        // request code or result is dropped.
        if(requestCode == DBPayProvider.DBPay_RequestCode)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                int back= data.getExtras().getInt("back");
                PayProviderImpl.OnPayResult(back);

            }
        }
    }

    @Override
    public void OnAppExiting()
    {
        KillProcess();
    }

    @Override
    public void Deinitialize()
    {
        super.Deinitialize();

    }

    @Override
    public void OnGameEnding()
    {
        super.OnGameEnding();
    }

    @Override
    public void OnGameStarted()
    {
        super.OnGameStarted();
    }

    @Override
    public boolean IsInternalNetworkPlatform()
    {
        return false;
    }

    @Override
    public IPayProvider GetPayProvider(PayInfo payInfo)
    {
        // payInfo is not consulted, so every payment uses this one provider.
        return PayProviderImpl;
    }
}
