package cn.valronor.gloud;

import cn.valronor.gloud.react.NativeCommModule;

import stub.server.AccountRoutes;

/** The app's screens with a user signed in, by SMS code as the user does it. */
public abstract class SignedInTestBase extends AppTestBase {

    protected void signIn(String phone) throws Exception {
        NativeCommModule nativeComm = module(NativeCommModule.class);
        nativeComm.getSmsCode(phone);
        // The code reaches the server only after getSmsCode's request lands, so it is polled.
        await(() -> AccountRoutes.sms(phone) != null);
        nativeComm.gotoLoginBySDK(phone, AccountRoutes.sms(phone));
        // Sign-in is done once the JS side has received the user with this phone number.
        await(() -> jsGot("\"phoneNum\":\"" + phone + "\""));
    }
}
