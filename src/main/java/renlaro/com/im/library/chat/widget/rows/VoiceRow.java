/*
 * Renders a voice message bubble. bindContent parses the content, shows the duration, sizes the
 * bubble from it and picks an animated or still icon from VoicePlayer's static playing state. It
 * then makes sure the audio is local, marking status 3 when a file exists or starting
 * VoicePlayer.download. A click creates a new VoicePlayer for this message and sends a read
 * receipt.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.api.ReadReceiptSender;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.utils.Logger;

/**
 * 语音消息
 */

public class VoiceRow extends MediaMessageItemView{

    private ImageView voiceIcon;   //语音图标
    private ImageView unreadIcon;  //未读未听图标
    private TextView durationView; //语音消息长度文本


    public VoiceRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout(){
        inflater.inflate(isSender ? R.layout.ease_row_sent_voice : R.layout.ease_row_received_voice, this );
    }


    /**
     * find views
     */
    @Override
    protected void findViews(){
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        durationView = (TextView) findViewById(R.id.tv_length);
        unreadIcon = (ImageView) findViewById(R.id.iv_unread_voice);
    }

    /**
     * render content bubble when refreshing
     */
    @Override
    protected void bindContent(){

        MessageContentParser.VoiceMessageContent voiceMessContent = MessageContentParser.parseVoicePathContent(this.message.getContent());

        // 设置语音时长文本
        long duration = voiceMessContent.getDuration();
        // A duration of 0 or less hides the text with INVISIBLE so the layout keeps its space; 12
        // shows as 12".
        if (duration > 0) {
            String length = duration + "\"";
            durationView.setText(length);
            durationView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.INVISIBLE);
        }

        // 设置播放位图的高宽
        long bubbleWidth = duration * 100;
        // Width grows linearly with duration: 12 seconds gives 1200, in whatever units
        // setBubbleWidth uses.
        setBubbleWidth(bubbleWidth);


        // 设置语音图标
        if (VoicePlayer.playingMessageId != null && VoicePlayer.playingMessageId.equals(this.message.getMId()) && VoicePlayer.isPlaying) {
            // 显示为播放动画
            if (isReceivedMessage(this.message)) {
                // Animated only when this is the message being played and playback is active;
                // checking on every bind restarts the animation after adapter refreshes.
                voiceIcon.setImageResource(R.anim.voice_from_icon);
            }
            else {
                voiceIcon.setImageResource(R.anim.voice_to_icon);
            }
            // An anim resource set this way yields an AnimationDrawable that must be started
            // explicitly.
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
            voiceAnimation.start();
        }
        else {
            // 显示为播放静态图片
            if (isReceivedMessage(this.message)) {
                voiceIcon.setImageResource(R.drawable.ease_chatfrom_voice_playing);
            }
            else {
                voiceIcon.setImageResource(R.drawable.ease_chatto_voice_playing);
            }
        }

        // 接收到的消息隐藏未读图标
        if (isReceivedMessage(this.message)) {
            unreadIcon.setVisibility(View.INVISIBLE);   // 首先设置为隐藏（不删除这个变量，因为这个变量占据着位置）

            Logger.debug(TAG, "it is receive msg");
            // While status is 1 the spinner shows and resolveVoice is skipped, so no second
            // download is queued.
            if (this.message.downloadStatus == 1) {
                // 正在下载
            	progressBar.setVisibility(View.VISIBLE);
            }
            else {
                progressBar.setVisibility(View.INVISIBLE);	// 其他状态，隐藏
                resolveVoice(voiceMessContent);
            }
        }
        else {
            // Sent messages always show their send status and go through resolveVoice.
            handleSendStatus();
            resolveVoice(voiceMessContent);
        }
    }

    /**
     *  （1）如果未下载本地文件，下载到本地
     *
     */
    private void resolveVoice(MessageContentParser.VoiceMessageContent voiceMessContent) {
        // 如果未下载本地文件，下载到本地
        if (ComMessageUtils.checkLocalPathValid(voiceMessContent.localPath)) {
        	// 本地文件已经存在
            this.message.downloadStatus = 3;
        }
        else if (ComMessageUtils.checkLocalPathValid(voiceMessContent.localCachePath)) {
            // Either local file counts as downloaded; otherwise download sets status 1 and, on
            // success, refreshes the adapter, which rebinds this row.
            this.message.downloadStatus = 3;
        }
        else {
            // 本地不存在，添加到下载队里下载文件
            VoicePlayer.download(this.message, voiceMessContent, this.adapter);
        }
    }



    @Override
    protected void refresh() {
        // Unlike the other rows, refresh uses the base class behaviour.
        super.refresh();
    }

    /**
     * click listener for item
     */
    @Override
    protected void onBubbleClick() {

        // A new player is made on each click; any other message that is playing is stopped through
        // VoicePlayer.playingInstance, not through this row.
        VoicePlayer voicePlayer = new VoicePlayer(this.message, this.voiceIcon, this.unreadIcon, this.adapter, this.activity);
       // onClick does not read the view passed in. The read receipt below is sent on every click,
       // including clicks that only stop playback or show the download toast.
       voicePlayer.onClick(this.bubbleLayout);

        // 发送语音阅读回执
        ReadReceiptSender.sendReadReceipt(3,  this.message.getChatID(),  this.message.getMId(), "");

    }


}
