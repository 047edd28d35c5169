/*
 * Dialog that offers account-binding channels as a horizontal list. onCreate turns each recognised
 * key of the SDK's user plugin map into a Binding with a label, icon, channel code and recommended
 * flag, and onCreateView hands that list to a RecyclerView adapter. A tap on a row reports its
 * channel code, and the close button, dismissal and resume are reported to the
 * MIContact.IBindFragment listener set through setBindFragment. That listener is optional, since
 * each call checks it for null.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BindFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Receives all user actions and lifecycle events; it may stay null, in which case the events
     * are dropped.
     */
    private MIContact.IBindFragment bindFragment;
    /**
     * Filled once in onCreate and shared by reference with the adapter, so the rows are exactly
     * these entries in insertion order.
     */
    private List<Binding> bindings = new ArrayList<>();
    /**
     * Host activity captured in onAttach; the adapter and view holders use it to resolve layout
     * and view ids, so they work only while the fragment is attached.
     */
    private Activity mContext;
    private Map<Integer,MIUser> userMap;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (bindFragment != null) {
            bindFragment.onBindFragmentClose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Retaining the instance keeps the built list and the listener across configuration
        // changes; onCreate does not run again for a retained fragment.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        if(userMap != null){
            Set<Integer> keys = userMap.keySet();
            // Entries follow the map's key iteration order. Keys with no case below, such as
            // USER_VISITOR or USER_LATIN_GAME_BOX, add no row, so a null map or one without
            // matching keys gives an empty list.
            for(int key : keys){
                switch (key){
                    case Constants.USER_GOOGLE:
                        // Each entry resolves its label from a string resource and its icon from a
                        // drawable resource by name. The last argument marks the channel as
                        // recommended: true here and for USER_XIAOMI, false for the other
                        // channels.
                        Binding googleBinding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_GOOGLE),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_GOOGLE), Constants.USER_GOOGLE, true);
                        bindings.add(googleBinding);
                        break;
                    case Constants.USER_WECHAT:
                        Binding wechatBinding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_WEIXIN),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_WEIXIN), Constants.USER_WECHAT, false);
                        bindings.add(wechatBinding);
                        break;
                    case Constants.USER_TENCENTQQ:
                        Binding qqBinding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_QQ),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_QQ), Constants.USER_TENCENTQQ, false);
                        bindings.add(qqBinding);
                        break;
                    case Constants.USER_FACEBOOK:
                        Binding facebookBinding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_FACEBOOK),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_FACEBOOK), Constants.USER_FACEBOOK, false);
                        bindings.add(facebookBinding);
                        break;
                    case Constants.USER_XIAOMI:
                        Binding xiaomiBinding = new Binding(ResourcesUtils.getString(getActivity(), Constants.CHANNEL_XIAOMI),
                                ResourcesUtils.getDrawableId(getActivity(), Constants.LOGO_XIAOMI), Constants.USER_XIAOMI, true);
                        bindings.add(xiaomiBinding);
                        break;
                }

            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_binding"), container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the channels side by side in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        Button closeButton = view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_close_binding"));
        closeButton.setOnClickListener(this);

        // The adapter gets the live list, so the entries built in onCreate must exist before this
        // runs, which the fragment lifecycle order ensures.
        BindingsAdapter adapter = new BindingsAdapter(bindings);

        RecyclerView recyclerView = view.findViewById(ResourcesUtils.getViewId(getActivity(), "recycle_login_binding"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (bindFragment != null) {
            bindFragment.onBindFragmentDissmiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bindFragment != null) {
            bindFragment.onBindFragmentResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog exists, so its window can be made transparent, full-screen and
        // dimmed at Constants.DIMAMOUNT behind the custom layout.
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

    public void setBindFragment(MIContact.IBindFragment bindFragment) {
        this.bindFragment = bindFragment;
    }

    private class BindingsAdapter extends RecyclerView.Adapter<BindingsAdapter.ViewHolder> {
        private List<Binding> mBindings;

        public BindingsAdapter(List<Binding> bindings) {
            mBindings = bindings;
        }

        @Override
        public int getItemCount() {
            return mBindings.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final BindingsAdapter.ViewHolder holder, final int position) {
            final Binding binding = mBindings.get(position);
            holder.imageView.setImageResource(binding.getBindingImage());
            holder.textView.setText(binding.getBindingName());
            // INVISIBLE rather than GONE keeps the indicator's space, so recommended rows and
            // other rows line up.
            holder.indicator.setVisibility(binding.isRecommended ? View.VISIBLE : View.INVISIBLE);
        }

        @NonNull
        @Override
        public BindingsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourcesUtils.getLayoutId(mContext, "migame_fragment_binding_channel"), viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of captured at bind time, because
                    // a holder is reused for different rows as the list scrolls.
                    int position = holder.getAdapterPosition();
                    Binding binding = mBindings.get(position);
                    if (bindFragment != null) {
                        // Only the channel code, one of the USER_* values, is passed on.
                        bindFragment.onBindFragmentClicked(binding.getBindingId());
                    }
                }
            });
            return holder;
        }

        /**
         * Looks up its three views once at creation, so binding a row needs no further id lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final TextView textView;
            private final ImageView indicator;

            public ViewHolder(View itemView) {
                super(itemView);
                indicator = itemView.findViewById(ResourcesUtils.getViewId(mContext, "item_binding_indicator"));
                imageView = itemView.findViewById(ResourcesUtils.getViewId(mContext, "item_binding_image"));
                textView = itemView.findViewById(ResourcesUtils.getViewId(mContext, "item_binding_name"));
            }
        }
    }

    /**
     * Immutable description of one row: label text, drawable id, USER_* channel code and whether
     * to show the recommended indicator.
     */
    private class Binding {
        private final String bindingName;
        private final int bindingImage;
        private final int bindingId;
        private final boolean isRecommended;

        public Binding(String name, int image, int id, boolean recommended) {
            bindingName = name;
            bindingImage = image;
            bindingId = id;
            isRecommended = recommended;
        }

        public int getBindingId() {
            return bindingId;
        }

        public int getBindingImage() {
            return bindingImage;
        }

        public String getBindingName() {
            return bindingName;
        }
    }
}
