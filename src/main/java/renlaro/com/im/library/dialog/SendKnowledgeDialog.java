/*
 * Confirmation dialog that previews a knowledge item before it is sent. The cancel button just
 * dismisses it; the send button dismisses it and then calls the listener set through
 * setSendListener. showKnowledge fills the preview text and shows the audio area only for audio
 * items. A Picasso Transformation is kept here that bounds image size between 50 and 150 dp
 * through ImageResizer.
 */
package renlaro.com.im.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Transformation;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.KnowledgeLibBean;
import renlaro.com.im.library.chat.util.ImageResizer;
import renlaro.com.im.library.media.AudioPlayView;
import renlaro.com.im.library.utils.DisplayUtils;

public class SendKnowledgeDialog extends Dialog {

    private TextView textMsg;

    private ImageView picMsg;

    private View audioLayout;
    private TextView audioDesc;
    private AudioPlayView audioPlayView;

    private TextView cancelView;

    private TextView sendView;


    /**
     * Optional; if none is set, the send button only dismisses the dialog.
     */
    private View.OnClickListener sendListener;

    public SendKnowledgeDialog(Context context) {
        super(context, R.style.dialogNoTitle);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.send_knowledge_dialog_layout);

        initView();

    }

    private void initView() {
        textMsg = (TextView) findViewById(R.id.tv_text_msg);
        picMsg = (ImageView) findViewById(R.id.tv_pic_msg);
        audioLayout = findViewById(R.id.rl_audio_msg);
        audioDesc = (TextView)findViewById(R.id.tv_audio_desc);
        audioPlayView = (AudioPlayView) findViewById(R.id.av_audio_answer);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        sendView = (TextView) findViewById(R.id.tv_send);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and the listener receives the send button as its
                // view.
                dismiss();
                if(sendListener != null)sendListener.onClick(view);
            }
        });
    }


    public void setSendListener(View.OnClickListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * The views are found in initView, which runs from onCreate on the first show, so this must be
     * called after show() or it meets null views.
     */
    public void showKnowledge(int msgType,KnowledgeLibBean knowledge) {
        // Every type gets the "[链接]" prefix followed by the title; only the audio area differs per
        // type.
        textMsg.setText("[链接]" + knowledge.getTitle());
        switch (msgType){
            case 1000:
                audioLayout.setVisibility(View.GONE);
                break;
            case 1001:
                audioLayout.setVisibility(View.GONE);
                break;
            // 1000 and 1001 hide the audio area, and 1002 shows it with the title as its caption.
            case 1002: //audio
                audioLayout.setVisibility(View.VISIBLE);
                audioDesc.setText(knowledge.getTitle());
                audioPlayView.setPayInfo("  ");
                break;
            default:
                new IllegalArgumentException("msgType " + msgType + " is not support !");
                break;
        }

    }

    /**
     * Takes its targets from the source's swapped sides clamped to the 50 to 150 dp range; with a
     * density of 1, a source 40 wide and 300 tall gives targetWidth 150 and targetHeight 50. The
     * targets only gate the resize, since ImageResizer receives the min and max bounds directly.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            int min = DisplayUtils.dp2px(50);
            int max = DisplayUtils.dp2px(150);
            int targetWidth = source.getHeight() < min ? min : source.getHeight();
            if (targetWidth > max) {
                targetWidth = max;
            }

            int targetHeight = source.getWidth() < min ? min : source.getWidth();
            if (targetHeight > max) {
                targetHeight = max;
            }

            if (source.getWidth() != 0 && targetHeight != 0 && targetWidth != 0) {
                Bitmap result = ImageResizer.resizeBitmap(
                        source, min, min, max, max);

                // Picasso requires a transformation to recycle its input when it returns a new
                // bitmap, but never when it returns the same one.
                if (result != source) {
                    source.recycle();
                }
                source = result;
            }
            return source;
        }

        @Override
        public String key() {
            // Picasso uses this key in its cache key, so every instance of this transformation
            // shares cached results.
            return "transformation desired_width_ and_ height";
        }
    };




    @Override
    public void show() {
        // The window animation is set before super.show() so the opening already uses the fade
        // style.
        getWindow().setWindowAnimations(R.style.fadeDialogStyle);
        super.show();
    }
}
