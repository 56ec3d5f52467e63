package com.vallalor.android.mts.client.common.activity.photodisplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手写签名：保存成功返回 31 和图片路径（Intent_Return_PhotoPath），保存失败返回 32，未保存退出返回 33。
 */
public class Activity_Signature extends SimpleActivity {

    public static final int RESULTCODE_SUCCESS = 31;
    public static final int RESULTCODE_SAVE_FAILED = 32;
    public static final int RESULTCODE_CANCEL = 33;

    private SignatureView signatureView;
    private String extra;

    public static void startToActivity_Signature(SimpleActivity activity, int requestCode, String extra) {
        Intent intent = new Intent(activity, Activity_Signature.class);
        intent.putExtra("INTENT_RESULT_EXTRA", extra);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("手写签名");
        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
        setResult(RESULTCODE_CANCEL);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        signatureView = new SignatureView(this);
        layout.addView(signatureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button btn_clear = new Button(this);
        btn_clear.setText("重写");
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        layout.addView(btn_clear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        if (signatureView.isEmpty()) {
            showToast("请先签名");
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date())
                + C.GetInstance().getPhoneNumber(this) + ".jpg";
        File dir = new File(G.INSTANCE_PATH_TEMP);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = signatureView.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", extra);
        if (saved) {
            data.putExtra("Intent_Return_PhotoPath", file.getAbsolutePath());
            setResult(RESULTCODE_SUCCESS, data);
        } else {
            setResult(RESULTCODE_SAVE_FAILED, data);
        }
        finish();
    }

    /**
     * 白底黑字的签名板
     */
    private static class SignatureView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap getBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    return true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
