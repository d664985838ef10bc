/*
 * Feeds a grid of emoticon images. Each cell shows the drawable resource of the FaceInfo at its
 * position in the list given at construction. The add-image entry also gets a selector background.
 */
package com.lorrono.bignewsevents.module.groupchat.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.FaceInfo;

import java.util.List;

/**
 * GridAdapter来显示表情
 */
public class FaceGridAdapter extends BaseAdapter {

    private List<FaceInfo> faces = null;
    private Context context = null;

    public FaceGridAdapter(Context context, List<FaceInfo> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; in that case getItem returns 0 instead of a FaceInfo.
        return (faces != null) ? faces.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (faces != null) ? faces.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.face_listitem, parent, false);
            FaceViewHolder faceViewHolder = new FaceViewHolder();
            faceViewHolder.m_imgFace = (ImageView) convertView.findViewById(R.id.facelistitem_imgFace);
            convertView.setTag(faceViewHolder);
        }

        // The holder is read back from the tag for both new and recycled cells. A null face or
        // resource id 0 leaves the image untouched, so a recycled cell keeps its previous picture.
        FaceViewHolder oldHolder = (FaceViewHolder) convertView.getTag();
        FaceInfo face = faces.get(pos);
        if (face != null && face.m_nResId != 0) {
            oldHolder.m_imgFace.setImageResource(face.m_nResId);

            // Only the add-image drawable gets the selector background.
            if(face.m_nResId == R.drawable.f_add_image){
                oldHolder.m_imgFace.setBackgroundResource(R.drawable.f_add_image_selector);
            }
        }

        return convertView;
    }


    class FaceViewHolder {
        public ImageView m_imgFace;
    }

}
