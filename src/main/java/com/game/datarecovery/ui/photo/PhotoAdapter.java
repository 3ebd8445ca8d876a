/*
 * Shows scanned photo files as a grid of thumbnails and restores one when its thumbnail is tapped.
 * Binding treats each item's title as a file path, loads it into the image with Glide and sets a
 * click handler. The click runs recovery, which checks the stored user and its remaining photo
 * count, animates the status label and calls noticeServerRecovery. Only after that server call
 * succeeds does the callback lower the stored count by one and run savePhotoFile, which copies the
 * file into the camera folder and asks the media store to index it.
 */
package com.game.datarecovery.ui.photo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.game.datarecovery.R;
import com.game.datarecovery.entity.BaseBean;
import com.game.datarecovery.entity.LoginRep;
import com.game.datarecovery.http.Apis;
import com.game.datarecovery.http.HttpAssistUtil;
import com.game.datarecovery.http.HttpCallBack;
import com.game.datarecovery.util.MyLiveList;
import com.game.datarecovery.util.ShapeUtil;
import com.game.datarecovery.util.ToastUtil;
import com.kproduce.roundcorners.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, not a copy, so items the owner adds show up here
     * once the owner notifies the adapter.
     */
    private List<MyLiveList> list;
    /**
     * Taken from the first parent in onCreateViewHolder; binding, toasts and the storage calls all
     * rely on it being set by then.
     */
    private Context context;

    public PhotoAdapter(List<MyLiveList> datas) {
        list = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photoitem, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MyLiveList photo = list.get(position);

        // centerCrop fills the rounded tile without leaving empty bands around the picture.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.logo) // 默认图片
                .error(R.color.colorPrimary);  // 出错图片

        Glide.with(context).load(new File(photo.getTitle()).getPath()).apply(options).into(holder.photoitemImage);

        holder.photoitemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path comes from the item captured at bind time; when a recycled holder is
                // bound again, this listener is replaced with one for the new item.
                recovery(holder, new File(photo.getTitle()).getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView photoitemImage;
        TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            photoitemImage = itemView.findViewById(R.id.photoitem_image);
            statusText = itemView.findViewById(R.id.tc);
        }
    }

    private void recovery(ViewHolder holder, final String path) {
        // Two guards run before any network work: no stored user means not logged in, and a photo
        // count of zero or less means no recoveries are left, so photonum 0 stops here.
        LoginRep user = ShapeUtil.INSTANCE.getUser(context);
        if (user == null) {
            ToastUtil.Companion.MakeToast(context, "请先登陆", Toast.LENGTH_SHORT, ToastUtil.ToastEnum.ERROR);
            return;
        }
        if (ShapeUtil.INSTANCE.getUser(context).getData().getPhotonum() <= 0) {
            ToastUtil.Companion.MakeToast(context, "暂无恢复次数", Toast.LENGTH_SHORT, ToastUtil.ToastEnum.ERROR);
            return;
        }
        holder.statusText.setText("恢复中...");
        // The label shrinks vertically from full height to zero over two seconds, hiding the text
        // just set; the server call starts at once without waiting for the animation.
        AnimatorSet statusAnim = new AnimatorSet();
        statusAnim.playTogether(
                ObjectAnimator.ofFloat(holder.statusText, "scaleY", 1, 0)
        );
        statusAnim.setDuration(2000);
        statusAnim.start();
        noticeServerRecovery(path);

    }

    /**
     * 保存photo
     */
    private void savePhotoFile(String path) {
        // Both streams are declared outside the try so the finally block can close them if copying
        // fails partway.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File source = new File(path);

        if (!source.exists()) {
            ToastUtil.Companion.MakeToast(context, "源文件不存在", Toast.LENGTH_SHORT, ToastUtil.ToastEnum.ERROR);
            return;
        }
        if (!source.isFile()) {
            ToastUtil.Companion.MakeToast(context, "源文件不是文件", Toast.LENGTH_SHORT, ToastUtil.ToastEnum.ERROR);
            return;
        }

        try {
            // The copy keeps the source file name, so a file with the same name already in
            // DCIM/Camera is overwritten.
            String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera/";
            File cameraDir = new File(cameraPath);//在SD卡上路径
            if (!cameraDir.exists()) {
                cameraDir.mkdir();
            }
            fis = new FileInputStream(path);

            fos = new FileOutputStream(cameraPath + source.getName());
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1 KB chunks until read reports end of file; a 2500-byte file takes writes
            // of 1024, 1024 and 452 bytes.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.flush();
            fos.close();
            // Registers the image with the media store from the source path, then broadcasts a
            // scan request for the camera folder so gallery apps can find the copy.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), source.getAbsolutePath(), source.getName(), null);
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentBc.setData(Uri.fromFile(new File(cameraPath)));
            context.sendBroadcast(intentBc);
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // On success the streams were already closed; this block is what closes them when an
            // exception skipped those calls.
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void noticeServerRecovery(final String path) {
        // The account and a fixed description go out together with the stored token through
        // Apis.recoveryPhoto.
        Map<String, String> params = new HashMap<>();
        params.put("account", ShapeUtil.INSTANCE.getUser(context).getData().getAccount());
        params.put("info", "恢复了一张照片");
        Apis api = HttpAssistUtil.Companion.createRetrofit().create(Apis.class);
        HttpAssistUtil.Companion.createHttp(api.recoveryPhoto(ShapeUtil.INSTANCE.getUser(context).getToken(), params), context, new HttpCallBack() {
            @Override
            public void Success(BaseBean baseBean) {
                // Re-reads the stored user, lowers photonum by one and saves it back (3 becomes 2)
                // before copying the file, so the count drops only after the server accepts the
                // recovery.
                int photonum = ShapeUtil.INSTANCE.getUser(context).getData().getPhotonum() - 1;
                LoginRep loginRep = ShapeUtil.INSTANCE.getUser(context);
                loginRep.getData().setPhotonum(photonum);
                ShapeUtil.INSTANCE.setUser(context, loginRep);
                savePhotoFile(path);
            }

            @Override
            public void Error() {

            }
        });
    }

}
