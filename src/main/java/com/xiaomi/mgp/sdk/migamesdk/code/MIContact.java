/*
 * Groups nested callback interfaces. The fragment interfaces receive lifecycle, dismiss and tap
 * events from SDK screens. The presenter interfaces carry login, bind and pay outcomes back per
 * platform. Each presenter pairs a success method that takes a result object with a failure method
 * that takes a message, and both are tagged with an int platform.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * @Description 包含小米提供的界面, 和转接平台交互的Presenter接口, 和各平台SDK交互的Presenter接口
 */
public interface MIContact {

    //对小米唤出的登录界面的监听
    interface ILoginFragment {

        void onLoginFragmentResume();

        void onLoginFragmentDissmiss();

        void onLoginFragmentClose();

        void onLoginFragmentClicked(int id, boolean autoLogin);

        /**
         * Lets the login screen ask whether a login method is supported; it is the only member
         * here that returns a value.
         */
        boolean isSupportLoginMethod(int loginMeathod);
    }

    //对小米唤出的绑定界面的监听
    interface IBindFragment {

        void onBindFragmentResume();

        void onBindFragmentDissmiss();

        void onBindFragmentClose();

        void onBindFragmentClicked(int id);
    }


    //对小米唤出的引导界面的监听
    interface IGuideFragment {

        void onGuideFragmentResume();

        void onGuideFragmentDismiss();

        void onGuideFragmentClicked(int id);
    }

    //对小米唤出的游戏结果界面的监听
    interface IResultFragment {

        void onResultConfirm();

        void onResultClose();

        void onResultDismiss();
    }

    //对小米唤出支付界面的监听
    interface IPayFragment {

        void onPayFragmentResume();

        void onPayFragmentDissmiss();

        void onPayFragmentClose();
    }

    //拉起登录流程,各平台需要重写的方法
    interface ILoginPresenter {

        void onLoginSuccess(int platform, MIUserResult result);

        void onLoginFailed(int platform, String msg);
    }

    //支付方法,各平台需要重写的方法
    interface IPayPresenter {

        void onPaySuccess(int platform, MIPayResult result);

        void onPayFailed(int platform, String msg);
    }


    //登录绑定流程,各平台需要重写的方法
    interface IBindPresenter {

        void onBindSuccess(int platform, MIUserResult result);

        void onBindFailed(int platform, String msg);
    }


    //对加载界面的监听
    interface ILoadingFragment {

        void onLoadingFragmentDissmiss();

        void onLoadingFragmentTouched();
    }
}
