/*
 * Builds multitype ItemViewBinders that wrap a per-message-type view holder class inside a shared
 * frame. The frame is centered, or on the left or right depending on whether the message was sent.
 * For each created row, the given class is instantiated by reflection through its no-argument
 * constructor, linked both ways with the outer holder, and given the click listener. Binding
 * passes the item, the chat type and the chat config read from the provider at each bind, so
 * config changes show up on rebind.
 */
package com.calterio.im.sdk.chat.message.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calterio.im.master.chat.model.config.ChatConfigModel;
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;
import com.calterio.im.sdk.R;

import java.lang.reflect.InvocationTargetException;

import me.drakeet.multitype.ItemViewBinder;

public class BinderFactory {
    /**
     * vhClass must have a reachable no-argument constructor; otherwise the reflection error is
     * printed and null is returned as the holder. vhListener goes to the outer frame holder and
     * messageVHClickCallback to the inner message holder.
     */
    public static <Model extends BaseMessageItemModel, VH extends BaseMessageVH<Model, ImCenterMessageVH<Model>>> ItemViewBinder<Model, ImCenterMessageVH<Model>> buildCenterMessageBinder(int chatType, ChatConfigCallback dataProvider,
            ImBaseVHListener vhListener, Class<VH> vhClass, ImBaseVHListener messageVHClickCallback){
        return new ItemViewBinder<Model, ImCenterMessageVH<Model>>() {
            @NonNull
            @Override
            protected ImCenterMessageVH<Model> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                ImCenterMessageVH<Model> vh = null;
                try {
                    // A fresh inner holder for every created row, so rows share no holder state.
                    BaseMessageVH<Model, ImCenterMessageVH<Model>> itemVH = vhClass.getDeclaredConstructor().newInstance();
                    itemVH.setVHClickListener(messageVHClickCallback);
                    View view = inflater.inflate(R.layout.im_msg_common_center, parent, false);
                    vh = new ImCenterMessageVH<>(view, vhListener, itemVH);
                    // The back-link is set only after the outer holder exists, so the inner holder
                    // can reach the frame that contains it.
                    itemVH.setmParentVH(vh);
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
                return vh;
            }

            @Override
            protected void onBindViewHolder(@NonNull ImCenterMessageVH<Model> holder, @NonNull Model item) {
                // The config is asked for at each bind, not captured when the binder is built.
                holder.bindData(item, chatType, dataProvider.getChatConfigModel());
            }
        };
    }

    /**
     * isSend picks the layout: true uses the right-hand layout and false the left, and the same
     * flag goes to both the inner and the outer holder.
     */
    public static <Model extends BaseMessageItemModel, VH extends BaseMessageVH<Model, ImLeftRightMessageVH<Model>>> ItemViewBinder<Model, ImLeftRightMessageVH<Model>> buildLeftRightMessageBinder(boolean isSend, int chatType, ChatConfigCallback chatConfigDataProvider,
            ImLeftRightVHListener vhListener, Class<VH> vhClass, ImBaseVHListener messageVHClickListener){
        return new ItemViewBinder<Model, ImLeftRightMessageVH<Model>>() {
            @NonNull
            @Override
            protected ImLeftRightMessageVH<Model> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                ImLeftRightMessageVH<Model> vh = null;
                try {
                    BaseMessageVH<Model, ImLeftRightMessageVH<Model>> itemVH = vhClass.getDeclaredConstructor().newInstance();
                    itemVH.setVHClickListener(messageVHClickListener);
                    // Set before the outer holder is built, so the inner holder knows its side
                    // from the start.
                    itemVH.setIsSend(isSend);
                    View view = inflater.inflate(isSend ? R.layout.im_msg_common_right : R.layout.im_msg_common_left, parent, false);
                    vh = new ImLeftRightMessageVH<>(isSend, view, vhListener, itemVH);
                    itemVH.setmParentVH(vh);
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
                return vh;
            }

            @Override
            protected void onBindViewHolder(@NonNull ImLeftRightMessageVH<Model> holder, @NonNull Model item) {
                holder.bindData(item, chatType, chatConfigDataProvider.getChatConfigModel());
            }
        };
    }

    /**
     * Lets the binders read the current chat config each time a row is bound.
     */
    public interface ChatConfigCallback {
        ChatConfigModel getChatConfigModel();
    }
}
