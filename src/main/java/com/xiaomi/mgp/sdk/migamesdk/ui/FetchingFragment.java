/*
 * Full-screen waiting dialog for a payment that shows an item name and price taken from its
 * arguments. Callers must set arguments with the string keys goods and price before showing it.
 * Either value may be empty, which leaves the layout's default text in place.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

public class FetchingFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String goods = bundle.getString("goods");
        String price = bundle.getString("price");

        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_request"), container, false);

        TextView goodsView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"text_pay_waiting_goods"));
        if(!TextUtils.isEmpty(goods)){
            goodsView.setText(""+goods);
        }
        TextView priceView = view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_pay_waiting_price"));
        if(!TextUtils.isEmpty(price)){
            // The price string is parsed and divided by 100 before display, so "1999" shows as
            // ¥19.99. A non-numeric value makes parseFloat throw.
            priceView.setText("¥"+Float.parseFloat(price) / 100);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window styling happens in onStart because the dialog's window exists only then:
        // transparent background, full screen, dimmed behind.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(layoutParams);
        }

    }
}
