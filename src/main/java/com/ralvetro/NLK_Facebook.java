/*
 * Offers a Facebook-style social interface in which the login, dialog and property methods do
 * nothing: Init reports true, IsLogged reports false and GetProperty returns an empty string. The
 * only working code is GenerateKeyTool, which logs the SHA digest of each signing certificate of
 * the installed package, in Base64 and in hex.
 */
package com.ralvetro;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NLK_Facebook {

    final int SOCIAL_SUCCESS_ERROR_UNKNOWN   = 0;
    final int SOCIAL_SUCCESS_ACTION_OK       = 1;
    final int SOCIAL_SUCCESS_ACTION_FAILED   = 2;

    private RalveTroActivity main;
    private long handle;

    private String                  id       = null;


    //************************ NLK FUNCTIONS ***************************//

    public NLK_Facebook(RalveTroActivity main, long RalveTroHandle) {
        this.main = main;
        this.handle = RalveTroHandle;
        this.id     = null;
    }

    public boolean Init() {

        return true;
    }

    public  void Exit() {
        ;
    }

    public void Login() {
    }

    public void Logout() {
    }

    public boolean IsLogged() {
        // Always false, so callers always see the user as logged out.
        return false;
    }

    public void RequestDialog(String recipient, String title, String message) {
    }

    public void FeedDialog(String name, String caption, String description, String link, String picture, String recipient) {
    }

    public void FollowDialog(String recipient) {
    }

    String GetProperty(int property) {

        // Every property reads as an empty string.
        return "";
    }

    public void SetProperty(int property, String value) {
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    //***************************** Tools ***********************************//

    public void GenerateKeyTool(){
        try {
            // GET_SIGNATURES fills info.signatures with the package's signing certificates; the
            // loop logs two lines per certificate.
            PackageInfo info = main.getPackageManager().getPackageInfo(
                    main.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest for each certificate, so one signature's bytes never mix into the
                // next.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing newline: 20 digest bytes give 28 characters plus
                // the newline.
                byte[] digest = md.digest();
                String strkey = new String(Base64.encode(digest, Base64.DEFAULT));
                RalveTroActivity.DebugLog("NLK_Facebook - HasKey:"+strkey);
                // The same digest in hex: 40 digits, %040x keeping its leading zeros.
                RalveTroActivity.DebugLog("NLK_Facebook - HasKey:"+String.format("%040x",new BigInteger(1, digest)));
            }

        } catch (PackageManager.NameNotFoundException e) {
            RalveTroActivity.DebugLog("NLK_Facebook - HasKey Error:"+e.toString());

        } catch (NoSuchAlgorithmException e) {
            RalveTroActivity.DebugLog("NLK_Facebook - HasKey Error:"+e.toString());
        }
        catch (Exception e) {
            RalveTroActivity.DebugLog("NLK_Facebook - HasKey Error:"+e.toString());
        }
    }




}
