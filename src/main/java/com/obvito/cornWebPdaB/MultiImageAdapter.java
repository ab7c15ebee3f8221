/*
 * Shows a list of ImageData items in a RecyclerView. Each row has an image, four position radio
 * buttons and a delete button. Items with the saved-file flag, such as those added by
 * LoadImagefromUrl through setImage, show a bitmap; the others show a URI. Deleting a saved item
 * or changing its position adds a FILE_ID and FILE_SEQ map to mRemovedList or mUpdatePositionList.
 * Callers read these through the getters. Both lists only grow: each position change on a saved
 * item adds another entry.
 */
package com.obvito.cornWebPdaB;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiImageAdapter extends RecyclerView.Adapter<MultiImageAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Replaced by setImageList and appended to by setImage. Every edit is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ImageData> mImageList = new ArrayList<>();
    private ArrayList<Map<String,Object>> mRemovedList = new ArrayList<>(); // 삭제된 파일 기록
    private ArrayList<Map<String,Object> > mUpdatePositionList = new ArrayList<>(); // 포지션 변경된 파일
    private AdapterListener adapterListener;

    public interface AdapterListener {
        public void onClicked();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RadioGroup rgPos;
        RadioButton rbFr;
        RadioButton rbFl;
        RadioButton rbRr;
        RadioButton rbRl;
        ImageView delete;
        // True while onBind sets the buttons from the item, which is no position change.
        boolean binding;
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            rbFr = itemView.findViewById(R.id.rb_fr);
            rbFl = itemView.findViewById(R.id.rb_fl);
            rbRr = itemView.findViewById(R.id.rb_rr);
            rbRl = itemView.findViewById(R.id.rb_rl);
            rbFr.setChecked(false);
            rbFl.setChecked(false);
            rbRr.setChecked(false);
            rbRl.setChecked(false);
            rgPos = itemView.findViewById(R.id.rg_pos);
            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row is being laid out or
                    // removed. The click is ignored then, to avoid indexing a stale row.
                    int i = getAdapterPosition();
                    if( i != RecyclerView.NO_POSITION){
                        // Only saved files are recorded for removal. Items shown from a URI are
                        // simply dropped from the list.
                        if(mImageList.get(i).getSavedFileFlag()){
                            Map<String, Object> tempMap = new HashMap<>();
                            tempMap.put("FILE_ID", mImageList.get(i).getFileId());
                            tempMap.put("FILE_SEQ", mImageList.get(i).getFileSeq());
                            mRemovedList.add(tempMap);
                        }
                        mImageList.remove(i);
                        // The full refresh rebinds every row, so the rows after the removed item
                        // get their new indexes.
                        notifyDataSetChanged();
                    }
                }
            });

            rgPos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    int index = getAdapterPosition();
                    String tempPos = "";
                    // Changes made by onBind are skipped through the binding flag, so only user
                    // clicks update the item.
                    if( index != RecyclerView.NO_POSITION && !binding){
                        // Button IDs map to stored position strings: rb_fr is "1", rb_fl "2",
                        // rb_rr "3" and rb_rl "4". Any other ID leaves the position as "".
                        switch (i) {
                            case R.id.rb_fr:
                                tempPos = "1";
                                break;
                            case R.id.rb_fl:
                                tempPos = "2";
                                break;
                            case R.id.rb_rr:
                                tempPos = "3";
                                break;
                            case R.id.rb_rl:
                                tempPos = "4";
                                break;
                        }
                        mImageList.get(index).setPosition(tempPos);

                        // 기존 저장된 파일 포지션 업데이트 된 경우
                        if(mImageList.get(index).getSavedFileFlag()){
                            Map<String,Object> tempMap = new HashMap<>();
                            tempMap.put("FILE_ID", mImageList.get(index).getFileId());
                            tempMap.put("FILE_SEQ",mImageList.get(index).getFileSeq());
                            tempMap.put("POS",mImageList.get(index).getPosition());
                            // A saved item changed twice, for example to "1" and then to "3",
                            // leaves two maps here, one with POS "1" and one with POS "3".
                            mUpdatePositionList.add(tempMap);
                        }
                    }
                }
            });
        }
        void onBind(ImageData item) {
            // 이미지 타입에 따른 화면 셋
            if(item.getSavedFileFlag()) {
                Log.d("sskk", "Image inserted");
                image.setImageBitmap(item.getImage());
            } else {
                Log.d("sskk", "Uri inserted");
                image.setImageURI(item.getUri());
            }

            // 셋팅된 POS가 있는 경우 라디오 버튼 체크
            String tempPos = item.getPosition();

            // Set before any button change and cleared after, so the group's listener sees the
            // bind in progress.
            binding = true;
            if(tempPos != null && !tempPos.isEmpty()) {
                int intPos = 0;
                try{
                    // A value that does not parse leaves intPos at 0.
                    intPos = Integer.parseInt(tempPos);
                } catch (NumberFormatException e) {
                }

                RadioButton selectedButton = rbFr;

                // "3" parses to 3 and checks rbRr. A value of 0, from a failed parse, or one
                // outside 1 to 4, keeps the default rbFr.
                switch (intPos) {
                    case 1 :
                        selectedButton = rbFr;
                        break;
                    case 2 :
                        selectedButton = rbFl;
                        break;
                    case 3 :
                        selectedButton = rbRr;
                        break;
                    case 4 :
                        selectedButton = rbRl;
                        break;
                }

                selectedButton.setChecked(true);
            } else {
                // A recycled row may still show its last item's position.
                rgPos.clearCheck();
            }
            binding = false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.multi_image, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(mImageList.get(position));

    }

    public void setImageList(ArrayList<ImageData> list){
        // The adapter keeps the passed list itself, so later changes by the caller or by deletes
        // here affect the same list.
        mImageList = list;
        notifyDataSetChanged();
    }

    public ArrayList<ImageData> getImageList(){
        return mImageList;
    }

    public ArrayList<Map<String,Object> > getRemovedList(){
        return mRemovedList;
    }

    public ArrayList<Map<String,Object> > getUpdatePositionList(){return mUpdatePositionList;}
    public void setImage(ImageData imageData){
        // Appends at the end, so images arrive in the order their downloads finish.
        mImageList.add(imageData);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }


    public void setListener(AdapterListener listener){
        adapterListener = listener;
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }
}
