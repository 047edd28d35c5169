/*
 * Shows a full-screen dialog that lists the configured login channels as a horizontal row of
 * icon-and-name items. onCreate reads the login plugin map from MiGameSdk and turns each
 * recognised key into a Channel, so the list is complete before onCreateView hands it to
 * ChannelsAdapter. Item taps, the close button, resume and dismissal are forwarded to the
 * MIContact.ILoginFragment listener set through setLoginFragment. When no listener is set, those
 * events are dropped. Every layout, view, string and drawable id is looked up by name through
 * ResourcesUtils.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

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
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Filled once in onCreate and shared by reference with ChannelsAdapter, so its order is the
     * display order.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Login plugins keyed by channel id. It is null when the SDK's login side was not initialised,
     * and then channels stays empty.
     */
    private Map<Integer,MIUser> userMap;
    /**
     * Receives every user and lifecycle event; it may be null, and each use checks it first.
     */
    private MIContact.ILoginFragment loginFragment;

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click here means close.
        // The dialog is not dismissed here; only the listener is told.
        if (loginFragment!=null)
            loginFragment.onLoginFragmentClose();
    }

    /**
     * One entry in the channel list: a display name, the drawable resource id for its icon, and
     * the plugin key reported back when it is tapped.
     */
    private class Channel {
        private final String channelName;
        private final int channelImage;
        private final int channelId;

        public Channel(String channelName, int channelImage, int channelId) {
            this.channelName = channelName;
            this.channelImage = channelImage;
            this.channelId = channelId;
        }

        public int getChannelId() {
            return channelId;
        }

        public int getChannelImage() {
            return channelImage;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        userMap=MiGameSdk.getInstance().getPluginParams().getUserPlugins();

        // Without a plugin map the user sees only a toast, and the dialog later shows an empty
        // list because channels is never filled.
        if (userMap==null) {
            Toast.makeText(getActivity(), "please init login first", Toast.LENGTH_SHORT).show();
            return;
        }

        // keys are the ids of the configured login plugins
        for (int key:userMap.keySet()) {
            // Keys that match no case are skipped, so an unknown plugin id adds no entry. The
            // map's key iteration order decides icon order; for example, keys iterated as Google
            // then visitor put Google first.
            switch (key) {
                case Constants.USER_XIAOMI:
                    // Each case pairs a name string and an icon drawable, both looked up by
                    // resource name, with the constant used as the case label, so the id reported
                    // on tap equals the map key.
                    Channel channel=new Channel(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_xiaomi")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_xiaomi"),
                            Constants.USER_XIAOMI);
                    channels.add(channel);
                    break;

                case Constants.USER_TENCENTQQ:
                    channel=new Channel(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_qq")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_qq"),
                            Constants.USER_TENCENTQQ);
                    channels.add(channel);
                    break;

                case Constants.USER_WECHAT:
                    channel=new Channel(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_weixin")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_weixin"),
                            Constants.USER_WECHAT);
                    channels.add(channel);
                    break;

                case Constants.USER_GOOGLE:
                    channel=new Channel(ResourcesUtils.getString(getActivity(),"migame_channel_google"),
                            ResourcesUtils.getDrawableId(getActivity(), "migame_login_google"),
                            Constants.USER_GOOGLE);
                    channels.add(channel);
                    break;

                case Constants.USER_VISITOR:
                    channel=new Channel(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_visitor")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"),
                            Constants.USER_VISITOR);
                    channels.add(channel);
                    break;

                case Constants.USER_FACEBOOK:
                    channel=new Channel(getActivity().
                            getString(ResourcesUtils.getStringId(MiGameSdk.getInstance().getApplication(), "migame_channel_facebook")),
                            ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_facebook"),
                            Constants.USER_FACEBOOK);
                    channels.add(channel);
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached and returned, so the DialogFragment can place it in its
        // dialog.
        View view = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_login"), container, false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        // Horizontal orientation makes the channels one scrollable row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        Button closeButton= (Button) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_login"));
        closeButton.setOnClickListener(this);
        // The adapter holds the same list object, which onCreate has already filled by this point.
        ChannelsAdapter channelsAdapter=new ChannelsAdapter(channels);
        RecyclerView recyclerView= (RecyclerView) view.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "recycle_login"));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(channelsAdapter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told only after the superclass has finished its own dismiss handling.
        if (loginFragment!=null)
            loginFragment.onLoginFragmentDissmiss();
    }

    @Override
    public void onResume() {
        // Runs each time the dialog returns to the foreground, not only the first time.
        super.onResume();
        if (loginFragment!=null)
            loginFragment.onLoginFragmentResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window setup waits for onStart, when the dialog exists. A transparent background leaves
        // only the inflated layout visible, the window fills the screen both ways, and the content
        // behind is dimmed by Constants.DIMAMOUNT.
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
     * Call this before showing the dialog to receive its events. A recreated instance starts with
     * no listener until this is called again.
     */
    public void setLoginFragment(MIContact.ILoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }


    /**
     * Binds each Channel to an item view built from the channel item layout and reports taps by
     * channel id.
     */
    private class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder>{

        private List<Channel> mChannels;

        public ChannelsAdapter(List<Channel> channels) {
            mChannels=channels;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final TextView textView;

            /**
             * The image and name views are looked up once per holder, so binding only sets their
             * contents.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                imageView= (ImageView) itemView.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "item_channel_image"));
                textView= (TextView) itemView.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "item_channel_name"));
            }
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position stays within the list because getItemCount returns the list's size.
            Channel channel=mChannels.get(position);
            holder.imageView.setImageResource(channel.getChannelImage());
            holder.textView.setText(channel.getChannelName());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getApplication(), "migame_fragment_login_channel"), parent, false);
            final ViewHolder holder=new ViewHolder(view);
            // One listener is made per holder when the holder is created. It reads the holder's
            // adapter position at click time, so a recycled holder reports the channel it now
            // shows, not the one it was created for.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=holder.getAdapterPosition();
                    Channel channel=mChannels.get(position);
                    // Every tap from this list passes the channel's plugin key with the flag true.
                    if (loginFragment!=null)
                        loginFragment.onLoginFragmentClicked(channel.getChannelId(),true);
                }
            });
            return holder;
        }
    }
}
