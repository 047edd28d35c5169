/*
 * Shows a full-screen payment dialog with the order's product line and price above a vertical list
 * of the configured payment methods. onCreate turns each recognised key of the pay plugin map into
 * a Cashier. onCreateView reads the order from the arguments, fills the header and hands the
 * Cashier list to CashiersAdapter. Tapping a method goes straight to MIPayPresenter together with
 * the activity captured in onAttach. Closing, resuming and dismissing go to the
 * MIContact.IPayFragment listener set through setPayFragment.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Filled once in onCreate and shared by reference with CashiersAdapter. Its size also decides
     * whether the "more" bar shows.
     */
    private List<Cashier> cashiers=new ArrayList<>();
    /**
     * Null when the pay side of the SDK was not initialised, in which case cashiers stays empty.
     */
    private Map<Integer,MIPay> payMap;
    /**
     * Gets close, resume and dismiss events only; taps on a payment method bypass it.
     */
    private MIContact.IPayFragment payFragment;
    /**
     * The activity from the latest onAttach, handed to MIPayPresenter before each payment.
     */
    private Activity mContext;


    @Override
    public void onClick(View v) {
        // The "more" bar and the close button both use this listener and are told apart by view
        // ids looked up by name. Tapping the bar only hides it and does not change the list.
        if (v.getId()==ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"layout_pay_more")){
            v.setVisibility(View.GONE);
        }
        if (v.getId()==ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"btn_close_pay")){
            // Closing only notifies the listener; the dialog is not dismissed here.
            if (payFragment!=null)
                payFragment.onPayFragmentClose();
        }
    }

    /**
     * One payment method: a display name, an icon drawable id, and the plugin key passed to the
     * presenter when it is tapped.
     */
    private class Cashier {
        private final String cashierName;
        private final int cashierImage;
        private final int cashierId;

        public Cashier(String cashierName, int cashierImage, int cashierId) {
            this.cashierName = cashierName;
            this.cashierImage = cashierImage;
            this.cashierId = cashierId;
        }

        public int getCashierId() {
            return cashierId;
        }

        public int getCashierImage() {
            return cashierImage;
        }

        public String getCashierName() {
            return cashierName;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Refreshed on every attach, so after recreation the new activity replaces the old one.
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payMap=MiGameSdk.getInstance().getPluginParams().getPayPlugins();

        // Without a pay map only a toast appears, and the method list stays empty.
        if (payMap==null) {
            Toast.makeText(getActivity(), "please init pay first", Toast.LENGTH_SHORT).show();
            return;
        }

        // keys are the ids of the configured pay plugins
        for (int key:payMap.keySet()) {
            // Unmatched keys are skipped, and map iteration order gives list order. In each case
            // the string and the drawable share one resource name, and the case constant becomes
            // the cashier id.
            switch (key) {
                case Constants.PAY_ALIPAY:
                    Cashier cashier=new Cashier(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_alipay")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_alipay"),
                            Constants.PAY_ALIPAY);
                    cashiers.add(cashier);
                    break;

                case Constants.PAY_GOOGLEPAY:
                    cashier=new Cashier(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_googlepay")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_googlepay"),
                            Constants.PAY_GOOGLEPAY);
                    cashiers.add(cashier);
                    break;

                case Constants.PAY_MIPAY:
                    cashier=new Cashier(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_mipay")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_mipay"),
                            Constants.PAY_MIPAY);
                    cashiers.add(cashier);
                    break;

                case Constants.PAY_WEPAY:
                    cashier=new Cashier(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_pay_wepay")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_pay_wepay"),
                            Constants.PAY_WEPAY);
                    cashiers.add(cashier);
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Log.e("MiGameSDK","PayFragment onCreateView");

        // Arguments must be set before showing, because bundle is used without a null check. The
        // order inside may be missing, and then the product and price views keep their layout
        // text.
        Bundle bundle=getArguments();
        MiGameOrder order=bundle.getParcelable("order");
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_pay"), container, false);
        Button closeButton= (Button) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_pay"));
        closeButton.setOnClickListener(this);
        LinearLayout morePayChannel= (LinearLayout) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"layout_pay_more"));
        // For example, four configured methods give size 4, so the bar is VISIBLE; three or fewer
        // hide it.
        morePayChannel.setVisibility(cashiers.size()<=3?View.GONE:View.VISIBLE);
        morePayChannel.setClickable(true);
        morePayChannel.setOnClickListener(this);

        if (order!=null){
            // A product named "Gem" shows as "Gemx1". An empty or null name sets null text, which
            // leaves the view empty.
            String des=TextUtils.isEmpty(order.getProductName())?null:order.getProductName()+"x1";
            TextView description= (TextView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"text_pay_goods"));
            description.setText(des);

            // money is given in cents
            float price=TextUtils.isEmpty(order.getMoney())?0:(Float.parseFloat(order.getMoney())/100);

            // Example of the price computed above: money "1999" parses to 1999, and dividing by
            // 100 gives 19.99, shown as "¥19.99". "100" shows "¥1.0" because a float prints at
            // least one decimal. Empty money shows "¥0.0", and non-numeric text makes
            // Float.parseFloat throw.
            TextView priceText= (TextView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"text_pay_price"));
            priceText.setText("\u00a5" + price);
        }

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        // Vertical orientation puts one payment method on each row.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        CashiersAdapter cashiersAdapter=new CashiersAdapter(cashiers);
        RecyclerView recyclerView= (RecyclerView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "recycle_pay"));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cashiersAdapter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is told only after the superclass has finished dismissing.
        if (payFragment!=null)
            payFragment.onPayFragmentDissmiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground.
        if (payFragment!=null)
            payFragment.onPayFragmentResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window gets a transparent background and full-screen size, with the content behind
        // dimmed by Constants.DIMAMOUNT. This is applied in onStart, once the dialog exists.
        Window window=getDialog().getWindow();
        if (window!=null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = Constants.DIMAMOUNT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Set this before showing the dialog. A recreated instance has no listener until it is called
     * again.
     */
    public void setPayFragment(MIContact.IPayFragment payFragment) {
        this.payFragment=payFragment;
    }

    /**
     * Binds each Cashier to a row and starts a payment when a row is tapped.
     */
    private class CashiersAdapter extends RecyclerView.Adapter<CashiersAdapter.ViewHolder> {

        private List<Cashier> mCashiers;

        public CashiersAdapter(List<Cashier> cashiers) {
            mCashiers=cashiers;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private TextView textView;

            /**
             * The views are found once per holder, so binding only updates their image and text.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                imageView= (ImageView) itemView.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"item_cashier_image"));
                textView= (TextView) itemView.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(),"item_cashier_name"));
            }
        }

        @Override
        public int getItemCount() {
            return mCashiers.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Cashier cashier=mCashiers.get(position);
            holder.imageView.setImageResource(cashier.getCashierImage());
            holder.textView.setText(cashier.getCashierName());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_pay_channel"), parent, false);
            final ViewHolder holder=new ViewHolder(view);
            // Created once per holder, it reads the adapter position at click time, so a recycled
            // row reports the method it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=holder.getAdapterPosition();
                    Cashier cashier=mCashiers.get(position);
                    // The stored activity is handed over first, so the presenter already holds the
                    // current activity when onPayClicked receives the cashier id, which is the pay
                    // plugin key.
                    MIPayPresenter.getInstance().refreshContext(mContext);
                    MIPayPresenter.getInstance().onPayClicked(cashier.getCashierId());
                }
            });
            return holder;
        }
    }
}
