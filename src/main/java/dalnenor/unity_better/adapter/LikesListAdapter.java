/*
 * Lists users, each with a profile picture and a name, plus a chat control that is hidden on the
 * row for the signed-in user. Pictures load through Glide into a per-holder target. Before a
 * recycled row is reused, its previous request is cleared so that an earlier image cannot land in
 * the wrong row. Tapping chat starts ChatActivity with the sender and receiver ids, the name and
 * the image URL. If the adapter was built with the Dialog constructor, that dialog is then
 * dismissed. The constructors differ only in the extra reference they keep: a HomeFragment, a
 * Dialog, or neither.
 */
package dalnenor.unity_better.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.Data;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class LikesListAdapter extends RecyclerView.Adapter<LikesListAdapter.InnerLikesList> {

    Context context;
    List<Data> dataList;
    /**
     * Set only by the Dialog constructor; the chat click dismisses it when it is not null.
     */
    Dialog dialog;
    HomeFragment homeFragment;
    MeProfileFragment meProfileFragment;
    private ImageLoader2 imageloader;
    private UnityPreference myPreference;
    public LikesListAdapter(Context context, List<Data> dataList, HomeFragment homeFragment) {
        this.context=context;
        this.dataList=dataList;
        this.homeFragment=homeFragment;
    }

    public LikesListAdapter(Context context, List<Data> dataList) {
        this.context=context;
        this.dataList=dataList;
        this.meProfileFragment=meProfileFragment;
    }

    public LikesListAdapter(Context context, List<Data> dataList, Dialog dialog) {
        this.context=context;
        this.dataList=dataList;
        this.dialog=dialog;
    }

    @Override
    public LikesListAdapter.InnerLikesList onCreateViewHolder(ViewGroup parent, int viewType) {
       View layout = LayoutInflater.from(context).inflate(R.layout.item_likes_list,parent,false);
       return new InnerLikesList(layout);
    }

    @Override
    public void onBindViewHolder(LikesListAdapter.InnerLikesList holder, int position) {
        // The preference is recreated on every bind, and the chat click listener below reads the
        // user id from it.
        imageloader = new ImageLoader2(context);
        myPreference = new UnityPreference(context);
        // Cancels whatever request this recycled holder started for an earlier row before a new
        // one replaces it. The target is then nulled so that a row without a URL keeps no stale
        // request.
        Glide.with(context).clear(holder.imageTarget);
        holder.imageTarget = null;
        // An empty URL skips Glide and shows the bundled profile_picture resource instead.
        if (dataList.get(position).getImageUrl().length() > 0) {
            // Loads at a fixed 150 by 150 and shows the dflt_images placeholder while loading. The
            // target is stored on the holder so the next bind of this holder can clear it.
            holder.imageTarget = Glide.with(context).load(dataList.get(position).getImageUrl()).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    holder.ivuser.setImageDrawable(resource);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            holder.ivuser.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_picture));
        }
        holder.txt_usrname.setText(dataList.get(position).getUsername());
        // Compares the row's user id with the signed-in user's id and hides the chat control on
        // the user's own entry.
        if (dataList.get(position).getUserID()==myPreference.getUserId()){
            holder.layout_chat.setVisibility(View.GONE);
        } else {
            holder.layout_chat.setVisibility(View.VISIBLE);
        }
       holder.layout_chat.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // ChatActivity receives the ids under "senderId" and "receiverId", along with the
               // other user's name and image URL under "name" and "userImage".
               Intent intent = new Intent(context, ChatActivity.class);
               intent.putExtra("senderId", Integer.valueOf(myPreference.getUserId()));
               intent.putExtra("receiverId", Integer.valueOf(dataList.get(position).getUserID()));
               intent.putExtra("name",dataList.get(position).getUsername());
               intent.putExtra("userImage",dataList.get(position).getImageUrl());
               context.startActivity(intent);
               // The likes dialog, when the adapter was given one, closes once the chat has been
               // launched.
               if (dialog != null)
                   dialog.dismiss();
           }
       });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Non-static so it can live alongside the adapter; besides its views, it keeps the Glide
     * target that onBindViewHolder clears when the holder is reused.
     */
    public class InnerLikesList extends RecyclerView.ViewHolder {
        RoundedImageView ivuser;
        TextView txt_usrname;
        LinearLayout layout_chat;
        ImageView img_chat;
        CustomTarget<Drawable> imageTarget;
        public InnerLikesList(@NonNull View itemView) {
            super(itemView);
            ivuser=(RoundedImageView) itemView.findViewById(R.id.ivuser);
            txt_usrname=(TextView) itemView.findViewById(R.id.txt_usrname);
            layout_chat=(LinearLayout) itemView.findViewById(R.id.layout_chat);
            img_chat=(ImageView) itemView.findViewById(R.id.img_chat);
        }
    }

}
