/*
 * Dialog fragment offering an app update. setArguments pulls the update info, and onViewCreated
 * shows its description and version. Tapping update requests storage permission, downloads the APK
 * and launches the system installer. During the download the button is unclickable and shows a
 * percentage; an error restores it for a retry. Binding happens in onCreateView and is undone in
 * onDestroyView, which is why download callbacks check the view first.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.entity.UpdateInfo;
import com.velnodex.healthyfamilyleader.utils.DecimalUtil;
import com.velnodex.healthyfamilyleader.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.UUID;

import okhttp3.Call;

public class UpdateDialogFrag extends BaseDialogFragment {
    @BindView(R.id.iv_close_dialog)
    ImageView mIvCloseDialog;
    @BindView(R.id.tv_log)
    TextView mTvLog;
    @BindView(R.id.tv_update)
    TextView mTvUpdate;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    /**
     * Set only from the arguments bundle and read by onViewCreated and the download, so arguments
     * must be set before the fragment is shown.
     */
    private UpdateInfo.Info mInfo;
    Unbinder unbinder;
    private RxPermissions mRxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRxPermissions = new RxPermissions(this);
        mTvLog.setText(mInfo.description);
        mTvVersion.setText(mInfo.version_name);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // args must be non-null, since getSerializable is called on it directly, and should hold
        // an UpdateInfo.Info under UPDATE_INFO, or mInfo stays null and onViewCreated fails.
        mInfo = (UpdateInfo.Info) args.getSerializable("UPDATE_INFO");
    }

    /*
    检查权限，存储是否有权限，未获取到的就申请
     */
    @SuppressLint("CheckResult")
    private void checkPermissionThenDownload() {
        // requestEach emits one Permission per requested permission, so with a single permission
        // accept runs once per request.
        mRxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    //同意权限--进行下载
                    disableTvUpdateClick();
                    downLoadApkThenInstall();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //这里暂时在用户拒绝权限申请后提示说明
                    T.toast("请给我们必要的权限");
                } else {
                    //点拒绝并且还禁止了再次询问或应用一打开显示无法获得权限但无法再次弹出申请框时
                    T.toast("请到设置中心开启存储权限");
                }
            }
        });
    }

    private void disableTvUpdateClick() {
        // Blocks further taps so a second download cannot start while one is running; only onError
        // makes the button clickable again.
        mTvUpdate.setClickable(false);
    }

    private void downLoadApkThenInstall() {
        //取得绝对路径用来判断
        String destFileDir = Environment.getExternalStorageDirectory() + "/FamilyLeader/apk/";
        //文件名，不带后缀
        String destFileName = UUID.randomUUID().toString().replace("-", "");
        //检查目录是否存在，不存在就创建
        File file = new File(destFileDir);
        if (!file.exists()) {
            boolean s = file.mkdirs();
            if (!s) {
                T.toast("创建文件错误！");
                T.toast(file.getAbsolutePath());
                return;
            }
        }
        //下载
        OkHttpUtils.get().url(mInfo.app_url).build().execute(new FileCallBack(destFileDir, destFileName + ".apk") {
            @Override
            public void inProgress(float progress, long total, int id) {
                //下载进度展示在下载更新按钮上
                String percent = DecimalUtil.getN(progress * 100, 0) + "%";
                String tvProgressText = String.format("下载中(%s)", percent);
                // Callbacks can arrive after the view is destroyed, when unbinding has nulled the
                // bound fields, so the button is checked first.
                if (!isDetached() && mTvUpdate != null) {
                    mTvUpdate.setText(tvProgressText);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isDetached()) {
                    T.toast("下载失败,请重新更新");
                    if (mTvUpdate != null) {
                        mTvUpdate.setClickable(true);
                        mTvUpdate.setText("立即更新");
                    }
                }
            }

            @Override
            public void onResponse(File response, int id) {
                T.toast("下载完成");
                // A null context means the fragment is no longer attached; the file then stays on
                // disk, and neither dismiss nor install runs.
                if (getContext() == null) {
                    return;
                }
                dismiss();
                installApk(response);
            }
        });
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 a file URI handed to another app throws, so the APK is shared through
        // the FileProvider with a read grant, and the authority must match the declared provider;
        // setFlags replaces flags, so each branch sets only its own flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getContext(), "com.velnodex.healthyfamilyleader.fileProvider", apkFile);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (getContext() != null) {
            getContext().startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView, so pending download callbacks see them as null.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_close_dialog, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.tv_update:
                // The download starts only from the permission callback, once storage access is
                // granted.
                checkPermissionThenDownload();
                break;
        }
    }
}
