/*
 * Draws watermarks onto Android bitmaps: a logo with optional text, text alone, or a timestamp
 * over a second line. It also saves or encodes bitmaps and builds tinted drawables. Path and
 * resource-ID overloads decode the image or logo, then pass it to the Bitmap-based addWaterMark,
 * which hands off to the located text-only variant when the logo is null. Text size and margin
 * live in the static fields fontSize and margin. initTextSize and the addTimeWaterMark methods set
 * them from the image width, while the located logo and text methods only read them, so their
 * layout depends on whichever of those calls ran last. Several methods recycle the bitmap passed
 * in, so callers must keep the returned bitmap instead.
 */
package com.vallalor.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.vallalor.android.utils.CtsiLog;
import com.vallalor.logs.Logcat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {

    /**
     * Where a watermark is anchored: the top or bottom edge, combined with left, centre or right.
     */
    public enum Location {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT,
        BTM_LEFT, BTM_CENTER, BTM_RIGHT
    }

    private static final int TEXT_COLOR = Color.WHITE;
    /**
     * Limit, in pixels, on the longer side of an image decoded from a path; larger images are
     * subsampled down toward it.
     */
    private static final int MAX_DPI = 2048;
    /**
     * These sizes are shared static state. initTextSize and both addTimeWaterMark methods
     * overwrite them for images 640 pixels wide or less, and set 35 and 10 again for wider images.
     */
    private static int margin = 10;
    private static  int fontSize = 35;

    /**
     * Draws src onto a new RGB_565 bitmap of the same size, then draws the logo and text at
     * location, and returns that new bitmap. With a non-null logo, src is recycled and the caller
     * must not use it afterwards; logo itself is left untouched. Side.FRONT puts the logo before
     * the text, Side.BACK the text before the logo.
     */
    public static Bitmap addWaterMark(Context context, Bitmap src, Location location,
                                      String text, Bitmap logo, Side side) {
        // extra is the gap between logo and text; it drops to 0 when there is no text, so the logo
        // sits alone.
        int extra = 10;
        boolean bWithoutText = false;
        if (TextUtils.isEmpty(text))  {
            bWithoutText = true;
            extra = 0;
        }
        // With no logo, the text-only located variant does the work; if text is also empty, src
        // itself comes back unrecycled.
        if(logo == null){
            return addTextWaterMark(context, src, location,text);
        }

        int w = src.getWidth();
        int h = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // Both stay 0 without text, so the position formulas below reduce to placing the logo by
        // its own size.
        float fontWidth=0,fontHeight = 0;


        Bitmap bmpTemp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmpTemp);
        Paint paint = new Paint();

        if(!bWithoutText) {

            String familyName = "\u5B8B\u4F53";
            Typeface font = Typeface.create(familyName,Typeface.NORMAL);

            paint.setColor(TEXT_COLOR);
            paint.setTypeface(font);
            paint.setTextSize(fontSize);

            fontWidth = paint.measureText(text);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height is the rounded-up span from ascent to descent. A quarter of it is added
            // below the logo's vertical centre so the text baseline sits near the logo's middle.
            // Example: margin 10, logoHeight 60, fontHeight 40 gives baseline y = 10 + 30 + 10 =
            // 50.
            fontHeight =  (float)Math.ceil(fm.descent - fm.ascent);

        }
        // src is drawn first so the logo and text paint over it, and this must come before src is
        // recycled on the next line.
        canvas.drawBitmap(src, 0, 0, paint);

        src.recycle();
        //添加logo
        if (side == Side.FRONT){
            switch (location) {
                case TOP_LEFT:
                    canvas.drawBitmap(logo, margin, margin, paint);
                    if(bWithoutText == false){
                        canvas.drawText(text, margin+logoWidth+extra, margin+logoHeight/2+fontHeight/4, paint);
                    }
                    break;
                // The logo-plus-text block is centred on the width, and the text is placed after
                // the logo and the gap.
                case TOP_CENTER:
                    canvas.drawBitmap(logo, (w - logoWidth-fontWidth-extra)/2, margin, paint);
                    if(bWithoutText == false){
                        canvas.drawText(text, (w - logoWidth-fontWidth)/2+logoWidth+extra, margin+logoHeight/2+fontHeight/4, paint);
                    }
                    break;
                case TOP_RIGHT:
                    canvas.drawBitmap(logo, w - logoWidth-fontWidth-margin-extra, margin, paint);
                    if(bWithoutText == false){
                        canvas.drawText(text, w - fontWidth-margin, margin+logoHeight/2+fontHeight/4, paint);
                    }
                    break;
                // Bottom rows put the logo's top at h - logoHeight - margin. The text baseline is
                // taken from the logo's vertical centre, measured up from the bottom margin.
                case BTM_LEFT:
                    canvas.drawBitmap(logo, margin, h - logoHeight - margin, paint);
                    if(bWithoutText == false){
                        canvas.drawText(text, margin+logoWidth+extra, h - margin-logoHeight/2+fontHeight/4, paint);
                    }
                    break;
                case BTM_CENTER:
                    canvas.drawBitmap(logo, (w - logoWidth-fontWidth-extra)/2, h - logoHeight - margin, paint);
                    if(bWithoutText == false){
                        canvas.drawText(text, (w - logoWidth-fontWidth)/2+logoWidth+extra,  h - margin-logoHeight/2+fontHeight/4, paint);
                    }
                    break;
                case BTM_RIGHT:
                    canvas.drawBitmap(logo, w - logoWidth-fontWidth-margin-extra, h - logoHeight - margin, paint);
                    if(bWithoutText == false){
                        canvas.drawText(text, w - fontWidth-margin,  h - margin-logoHeight/2+fontHeight/4, paint);
                    }
                    break;
                default:
                    break;
            }
        }

        // BACK draws the text first and the logo right after it, with no gap between them, since
        // extra is not added here.
        if(side == Side.BACK){
            switch (location) {
                case TOP_LEFT:
                    if(bWithoutText == false){
                        canvas.drawText(text,margin, margin+logoHeight/2+fontHeight/4, paint);
                    }
                    canvas.drawBitmap(logo, margin+fontWidth, margin, paint);
                    break;
                case TOP_CENTER:
                    if(bWithoutText == false){
                        canvas.drawText(text, (w - logoWidth-fontWidth)/2,  margin+logoHeight/2+fontHeight/4, paint);
                    }
                    canvas.drawBitmap(logo, (w - logoWidth-fontWidth)/2+fontWidth, margin, paint);
                    break;
                // Right-aligned: the text starts at w - fontWidth - logoWidth - margin so that the
                // logo ends margin pixels from the right edge.
                case TOP_RIGHT:
                    if(bWithoutText == false){
                        canvas.drawText(text,  w - fontWidth-logoWidth-margin, margin+logoHeight/2+fontHeight/4, paint);
                    }
                    canvas.drawBitmap(logo, w - logoWidth-margin,margin, paint);
                    break;
                case BTM_LEFT:
                    if(bWithoutText == false){
                        canvas.drawText(text,  margin,h - margin-logoHeight/2+fontHeight/4, paint);
                    }
                    canvas.drawBitmap(logo, margin+fontWidth, h - logoHeight - margin, paint);
                    break;
                case BTM_CENTER:
                    if(bWithoutText == false){
                        canvas.drawText(text,  (w - logoWidth-fontWidth)/2,h - margin-logoHeight/2+fontHeight/4, paint);
                    }
                    canvas.drawBitmap(logo, (w - logoWidth-fontWidth)/2+fontWidth, h - logoHeight - margin, paint);
                    break;
                case BTM_RIGHT:
                    if(bWithoutText == false){
                        canvas.drawText(text, w - fontWidth-logoWidth-margin, h - margin-logoHeight/2+fontHeight/4, paint);
                    }
                    canvas.drawBitmap(logo, w - logoWidth-margin, h - logoHeight - margin, paint);
                    break;
                default:
                    break;
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmpTemp;
    }

    /**
     * Draws text alone over a copy of src in a new ARGB_8888 bitmap and returns the copy; src
     * itself is not recycled. Empty or null text returns src unchanged. Uses fontSize and margin
     * as currently set.
     */
    public static Bitmap addTextWaterMark(Context context, Bitmap src, Location location,
                                          String text) {
        Bitmap bmpRet = src;
        if (!TextUtils.isEmpty(text)) {
            int w = src.getWidth();
            int h = src.getHeight();

            Bitmap bmpTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpTemp);
            Paint paint = new Paint();

            String familyName = "\u5B8B\u4F53";
            Typeface font = Typeface.create(familyName,Typeface.NORMAL);

            paint.setColor(TEXT_COLOR);
            paint.setTypeface(font);
            paint.setTextSize(fontSize);

            float fontWidth = paint.measureText(text);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float fontHeight =  (float)Math.ceil(fm.descent - fm.ascent);
            canvas.drawBitmap(src, 0, 0, paint);

            // Top rows put the baseline one line height below the margin so the glyphs sit inside
            // the image. Bottom rows put the baseline margin pixels above the bottom edge, so
            // descenders reach into that margin.
            switch (location) {
                case TOP_LEFT:
                    canvas.drawText(text, margin , margin+fontHeight, paint);
                    break;
                case TOP_CENTER:

                    // Centred: with w 720 and fontWidth 200 the text starts at x 260.
                    canvas.drawText(text, (w - fontWidth)/2, margin+fontHeight, paint);
                    break;
                case TOP_RIGHT:
                    canvas.drawText(text, w - fontWidth-margin, margin+fontHeight, paint);
                    break;
                case BTM_LEFT:
                    canvas.drawText(text, margin, h - margin, paint);
                    break;
                case BTM_CENTER:
                    canvas.drawText(text, (w - fontWidth)/2, h - margin, paint);
                    break;
                case BTM_RIGHT:
                    canvas.drawText(text, w - fontWidth-margin, h - margin, paint);
                    break;

                default:
                    break;
            }

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            bmpRet = bmpTemp;
        }
        return bmpRet;
    }

    /**
     * Draws waterMarkContent, which may wrap onto several lines, right-aligned in the bottom-right
     * corner. A mutable src is drawn on in place and returned. An immutable one is copied to a
     * mutable RGB_565 bitmap and the original is recycled. Sets fontSize and margin from the width
     * first.
     */
    public static Bitmap addTextWaterMark(Context context, Bitmap src, String waterMarkContent) {
        Logcat.i("ImageUtil ", "开始添加水印" ) ;
        Bitmap bmpRet = null;
        if (src.isMutable()) {
            bmpRet = src;
        } else {
            bmpRet = src.copy(Bitmap.Config.RGB_565, true);
            if (!src.isRecycled()) {
                src.recycle();
            }
        }
        Canvas canvas = new Canvas(bmpRet);
        int w = src.getWidth();
        int h = src.getHeight();
        // Must run before buidleTextPaint, which reads fontSize.
        initTextSize(w);
        TextPaint paint = buidleTextPaint();
        //计算包含文本尺寸
        StaticLayout layout = new StaticLayout(waterMarkContent, paint, w, Layout.Alignment.ALIGN_OPPOSITE, 1.2f, 0.0f, true);
        // The layout is w wide, so x works out to -margin, and ALIGN_OPPOSITE (right-aligned for
        // left-to-right text) ends each line margin pixels from the right edge. y puts the block's
        // bottom, with lines spaced 1.2 apart, 2 × margin above the image bottom. Example: h 1000,
        // margin 10 and a 130-pixel-tall block give y = 850.
        canvas.translate(w - layout.getWidth() - margin, h - layout.getHeight() - (margin * 2));
        layout.draw(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        Logcat.i("ImageUtil ", "结束添加文本" ) ;
        canvas.restore();
        Logcat.i("ImageUtil ", "添加水印完成" ) ;
        return bmpRet;
    }
    /**
     * Builds the anti-aliased, filled, white paint used for wrapped text, sized by the current
     * fontSize.
     */
    private static TextPaint buidleTextPaint() {
        String familyName = "\u5B8B\u4F53";
        Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        TextPaint paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL);
        //消除锯齿
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
        paint.setColor(TEXT_COLOR);
        paint.setTypeface(font);
        paint.setTextSize(fontSize);
        return paint;
    }
    /**
     * Maps image width to text size and margin: up to 320 gives 15 and 5, 321 to 640 gives 22 and
     * 8, and wider gives 35 and 10. A 480-wide image gets 22 and 8.
     */
    private static void initTextSize(int w) {
        if (w > 320 && w <= 640) {
            fontSize = 22;
            margin = 8;
        } else if (w <= 320) {
            fontSize = 15;
            margin = 5;
        } else {
            fontSize = 35;
            margin = 10;
        }
    }
    /**
     * @param srcPath  待加水印图片的文件名
     * @param text     待添加的字符串内容
     * @param logo     待添加的logo
     * @param location 所加位置
     * 
     * @param side     添加的那一面. 文字和图片的相对顺序
     * 
     * */
    public static Bitmap addWaterMark(Context context, Location location, String srcPath,
                                      String text, Bitmap logo, Side side) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass with inJustDecodeBounds decodes no pixels, so decodeFile returns null. It
        // fills outWidth and outHeight, which the sample rate is computed from.
        options.inJustDecodeBounds = true;
        Bitmap srcBmp = BitmapFactory.decodeFile(srcPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int max = Math.max(w, h);

        int rate = 1; //默认为1:1
        // rate is computed only when the longer side exceeds MAX_DPI, and it is taken from that side.
        // For 4096x3072: ceil(4096/2048)=2, so about 2048x1536 is decoded. BitmapFactory treats
        // inSampleSize as a power of two, rounding other values down.
        if (max > MAX_DPI) {
            rate = (int) Math.ceil((float) max/MAX_DPI);
        }
        Log.v("add water mark" , "raw width =" +w + "; raw height = " +h + "; rate :"+rate);
        // The second pass decodes real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;

        options.inSampleSize = rate;
        srcBmp = BitmapFactory.decodeFile(srcPath, options);
        if (srcBmp != null) {
            Log.v("add water mark", " w :" +srcBmp.getWidth() +" h:"+srcBmp.getHeight());
        }

        // A missing or undecodable file yields null here rather than an exception, and the method
        // returns null.
        if (srcBmp == null) {
            Log.v("Add water mark", "cannot find the image with\" " + srcPath + "\" path");
            return null;
        } else {
            Log.v("add water mark" , "raw width =" +w + "; raw height = " +h
                    + "; rate :"+rate + "; w :" +srcBmp.getWidth()
                    +" h:"+srcBmp.getHeight());
        }
        // The decoded bitmap is handed on, and when a logo is given it is recycled inside
        // addWaterMark.
        return addWaterMark(context, srcBmp, location, text, logo, side);
    }
    /**
     * 时间的水印
     *
     * @param data    数据流
     *
     *
     * */
    public static Bitmap addTimeWaterMark(Context context,byte[] data) {
        // Decodes all of data as one image and stamps it with the current time and the fixed
        // website line.
        Bitmap bm  = BitmapFactory.decodeByteArray(data, 0, data.length);
        return addTimeWaterMark(context, bm);
    }

    /**
     * 文字的水印
     *
     * @param data    数据流
     *
     *
     * */
    public static Bitmap addTextWaterMark(Context context, byte[] data,String waterMarkContent) {
        // Decodes all of data and hands the bitmap to the wrapped-text variant, which may recycle
        // it.
        Bitmap bm  = BitmapFactory.decodeByteArray(data, 0, data.length);
        return addTextWaterMark(context, bm, waterMarkContent);
    }
    /**
     * 时间的水印
     *
     * @param src    Bitmap 图片
     *
     *
     * */
    public static Bitmap addTimeWaterMark(Context context, Bitmap src)
    {
        Logcat.i("ImageUtil ", "开始添加水印" ) ;
          // Stamps two right-aligned lines in the bottom-right corner: the current time, formatted
          // to the second, above a fixed website string.
          SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
          Date  curDate  =   new  Date(System.currentTimeMillis());//获取当前时间   
          String   time   =   formatter.format(curDate);   
          String website = "company.example";
          int w = src.getWidth();    
          int h = src.getHeight();
          // Same width bands as initTextSize, except that the middle band uses font size 20 rather
          // than 22.
          if (w > 320 && w <= 640) {
              fontSize = 20;
              margin = 8;
            
          } else if (w <= 320) {
              fontSize = 15;
              margin = 5;
        
          } else {
              fontSize = 35;
              margin = 10;
          }
          Bitmap bmpTemp = null;
          // A mutable src is drawn on directly. Otherwise a mutable RGB_565 copy is made and the
          // original recycled, so the caller must use the returned bitmap.
          if (src.isMutable()) {
              bmpTemp = src;
          } else {
              bmpTemp = src.copy(Bitmap.Config.RGB_565, true);
              if (!src.isRecycled()) {
                  src.recycle();
              }
          }
          Canvas canvas = new Canvas(bmpTemp);    
          Paint paint = new Paint();  
       
          
          String familyName = "\u5B8B\u4F53";   
          Typeface font = Typeface.create(familyName,Typeface.NORMAL);   
           
          paint.setColor(TEXT_COLOR);   
          paint.setTypeface(font);   
          paint.setTextSize(fontSize);   
          TextPaint strokePaint=new TextPaint(); 
          strokePaint.setStyle(Paint.Style.STROKE);
          strokePaint.setStrokeWidth(1);
          strokePaint.setColor(Color.parseColor("#a7a7a7"));
          strokePaint.setTypeface(font);   
          strokePaint.setTextSize(fontSize);
          
          float websiteFontWidth = paint.measureText(website);
          Logcat.i("ImageUtil ", "websiteFontWidth:"+websiteFontWidth ) ;  
          float timeFontWidth = paint.measureText(time);
          Paint.FontMetrics fm = paint.getFontMetrics();   
          float ceil =  (float)Math.ceil(fm.descent - fm.ascent);
          Logcat.i("ImageUtil ", "ceil :"+ceil ) ;  
          // Line spacing is 1.5 line heights.
          float FontHeight = (float) (ceil*1.5);
          Logcat.i("ImageUtil ", "websiteFontWidth:"+websiteFontWidth ) ;  
          Logcat.i("ImageUtil ", "开始添加文本" ) ;     
        
          Logcat.i("ImageUtil ", "w:"+w+" websiteFontWidth:"+websiteFontWidth+" margin:"+margin ) ;    
          Logcat.i("ImageUtil ", "h:"+h+" FontHeight:"+FontHeight+" margin"+margin ) ;   
          // Worked example for a 1080×1920 image (font 35, margin 10) whose line height rounds to
          // 41: FontHeight is 61.5 and the website baseline is at y = 1920 - 61 - 10 = 1849. The
          // time baseline is at y = 1920 - 20 - 122 = 1778, so the time sits above the website
          // line.
          int x = w - (int) websiteFontWidth - margin;
          int y = h - (int) FontHeight - margin;
          Logcat.i("ImageUtil ", "x:"+x+" y:"+y) ;    
          canvas.drawText(website,  x , y, paint);  
          x = w - (int) timeFontWidth - margin;
          y = h - margin*2 - (int) FontHeight*2;
          Logcat.i("ImageUtil ", "x:"+x+" y:"+y) ;    
          canvas.drawText(time,  x , y, paint); 
          canvas.save(Canvas.ALL_SAVE_FLAG);   
          Logcat.i("ImageUtil ", "结束添加文本" ) ;       
          canvas.restore();    
          Logcat.i("ImageUtil ", "添加水印完成" ) ;     
          return bmpTemp;   
     }

     /**
     * 文字的水印
     *
     * @param data    数据流
     *
     *
     * */
    public static Bitmap addTimeWaterMark(Context context, byte[] data,String txt)
    {
        // Stamps the current time above txt in the bottom-right corner. Each string is drawn
        // twice, a white fill and then a 1-pixel grey stroke outline on top. The source decoded
        // from data is copied into a new RGB_565 bitmap and then recycled.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        Date  curDate  =   new  Date(System.currentTimeMillis());//获取当前时间   
        String   time   =   formatter.format(curDate);   
        String   website = txt;   
        Bitmap src  = BitmapFactory.decodeByteArray(data, 0, data.length);
        int w = src.getWidth();    
        int h = src.getHeight();    
        // Same width bands as the Bitmap overload, with font 20 in the middle band.
        if (w > 320 && w <= 640) {
            fontSize = 20;
            margin = 8;
          
        } else if (w <= 320) {
            fontSize = 15;
            margin = 5;
      
        } else {
            fontSize = 35;
            margin = 10;
        }
        Bitmap bmpTemp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);     
        Canvas canvas = new Canvas(bmpTemp);    
        Paint paint = new Paint();
        
        
        String familyName = "\u5B8B\u4F53";   
        Typeface font = Typeface.create(familyName,Typeface.NORMAL);   
         
        paint.setColor(TEXT_COLOR);   
        paint.setTypeface(font);   
        paint.setTextSize(fontSize);     
        Paint strokePaint = new Paint(); 
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.parseColor("#a7a7a7"));
        strokePaint.setTypeface(font);   
        strokePaint.setTextSize(fontSize);     
        float websiteFontWidth = paint.measureText(website);
        float timeFontWidth = paint.measureText(time);
        Paint.FontMetrics fm = paint.getFontMetrics();   
        // Spacing is two thirds of the rounded-up line height. With a line height of 30,
        // FontHeight is 20, so txt's baseline is at h - margin - 20 and the time's at h - 2 ×
        // margin - 40.
        float FontHeight =  (float)(Math.ceil(fm.descent - fm.ascent)*2/3.0);
        canvas.drawBitmap(src, 0, 0, paint);   
        src.recycle();
          
        // Both strings are right-aligned margin pixels from the right edge by subtracting their
        // measured widths.
        canvas.drawText(website,  w - websiteFontWidth-margin , h - margin-FontHeight, paint);  
        canvas.drawText(website,   w - websiteFontWidth-margin , h - margin-FontHeight, strokePaint); 
        canvas.drawText(time,  w - timeFontWidth-margin , h - margin*2-2*FontHeight, paint); 
        canvas.drawText(time,  w - timeFontWidth-margin, h - margin*2-2*FontHeight, strokePaint); 
        canvas.save(Canvas.ALL_SAVE_FLAG);   
              
        canvas.restore();  
          
        return bmpTemp;   
     }
    /**
     * @param srcPath  待加水印图片的文件名
     * @param textID   待添加的字符串ID
     * @param logo     待添加的logo
     * @param location 所加位置
     *
     * @param side     添加的那一面. 文字和图片的相对顺序
     *
     * */

    public static Bitmap addWaterMark(Context context, Location location,  String srcPath,
                                      int textID, Bitmap logo, Side side) {
        // Resolves the string resource and delegates to the path-and-text variant.
        String text = context.getResources().getString(textID);
        return addWaterMark(context,location, srcPath, text, logo, side);
    }


    /**
     * @param srcPath  待加水印图片的文件名
     * @param text     待加的水印
     * @param logoID   待加入的logo
     * @param location 所加位置
     *
     * @param side     添加的那一面. 文字和图片的相对顺序
     *
     * */

    public static Bitmap addWaterMark(Context context, Location location, String srcPath, String text,
                                      int logoID, Side side) {
        // If decodeResource cannot decode logoID it returns null, which leads addWaterMark to draw
        // the text only.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoID);
        return addWaterMark(context, location, srcPath, text, logo, side);
    }


    public static Bitmap addLogoWaterMark(Context context, Bitmap src, Location location, Bitmap logo) {
        // Null text makes addWaterMark use no gap and zero text width, so the logo is positioned
        // by its own size; with a non-null logo, src is recycled.
        return addWaterMark(context, src, location, null, logo, Side.FRONT);
    }

    public static Bitmap addLogoWaterMark(Context context, String srcPath, Location location, Bitmap logo) {
        // Path variant of the logo-only watermark; returns null if the file cannot be decoded.
        return addWaterMark(context, location, srcPath, null, logo, Side.FRONT);
    }

    public static Bitmap addLogoWaterMark(Context context, String srcPath, Location location, int logoID) {
        // Decodes the logo resource first and passes it to the path variant.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoID);
        return addLogoWaterMark(context, srcPath, location, logo);
    }



    /**
     * Writes bitmap as JPEG at quality 100 to path. Errors are only printed, so the caller gets no
     * sign of failure.
     */
    public static void saveBitmapAsJpg(Bitmap bitmap, String path) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }




    /**
     * PNG counterpart of saveBitmapAsJpg; PNG is lossless, so the quality argument has no effect
     * on it.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String path) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Encodes bm as JPEG at quality 95 into memory and recycles bm, so the caller must not use it
     * afterwards.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm, int nFlag) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    /**
     * Writes bmp as JPEG at the given quality (0 to 100 for Bitmap.compress) and returns
     * compress's result, or false if the file cannot be opened. The outer finally recycles a
     * non-null bmp on every path, including failure, so the bitmap is unusable after this call.
     */
    public static boolean saveBitmap2file(Bitmap bmp, String filename, int quality){
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            File file = new File(filename);
            OutputStream stream;

            try{
                // An existing file is deleted first, and the FileOutputStream opened below creates
                // the file anew.
                if (file.exists())
                    file.delete();
                else
                    file.createNewFile();
                stream = new FileOutputStream(filename);
            }catch(Exception e){
                CtsiLog.log().write(e);
                return	false;
            }
            // The stream is closed even if compress throws; a failing close is logged, not
            // rethrown.
            try {
                return	bmp.compress(format, quality, stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    CtsiLog.log().write(e);
                }
            }
        }finally{
            if( null != bmp )
            {
                bmp.recycle();
            }
        }
    }

    /**
     * Returns 1 when the raw size from a bounds-only decode already fits within reqWidth ×
     * reqHeight. Otherwise it returns a rounded ratio of a raw side to the requested side, where
     * Math.round turns 1.4 into 1 and 1.5 into 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            }
            else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }


    /**
     * Wraps the drawable and applies the given {@link android.content.res.ColorStateList} as its tint.
     *
     * @param drawable the drawable to tint
     * @param colors   the tint colors
     * @return the tinted drawable
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // DrawableCompat.wrap may return a different object from the one passed in, and the tint
        // is set on that object, so callers must use the returned drawable.
        final Drawable newDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(newDrawable, colors);
        return newDrawable;
    }


    /**
     * Tints drawable with the colour of resId1 while pressed and the colour of resId2 otherwise.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int resId1, int resId2) {
        int[] colorInt = new int[]{ContextCompat.getColor(context, resId1), ContextCompat.getColor(context, resId2)};
        // Order matters: ColorStateList and StateListDrawable take the first matching entry, and
        // the empty state set matches everything, so the pressed entry must come first.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        ColorStateList colorStateList = new ColorStateList(states, colorInt);


        StateListDrawable multiStateDrawable = new StateListDrawable();
        multiStateDrawable.addState(states[0], drawable);
        multiStateDrawable.addState(states[1], drawable);

        // Creating a new drawable from the constant state and then calling mutate() keeps the tint
        // from spreading to other drawables that share that state. Without a constant state, the
        // StateListDrawable itself is wrapped.
        Drawable.ConstantState cs = multiStateDrawable.getConstantState();
        final Drawable myTintDrawable = cs != null ? DrawableCompat.wrap(cs.newDrawable()) : DrawableCompat.wrap(multiStateDrawable);
        Drawable ret = myTintDrawable.mutate();

        DrawableCompat.setTintList(ret, colorStateList);
        return ret;
    }

    /**
     * Order of logo and text in addWaterMark: FRONT draws the logo then the text, BACK the text
     * then the logo.
     */
    public enum Side {
        FRONT, BACK
    }

}
