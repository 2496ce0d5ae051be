/*
 * Renders a payment prompt as an Android bitmap: a dark rounded panel showing the given code
 * string in bold, with two outlined buttons labelled 取消 and 确认 along its lower part. Each drawing
 * method builds its own Bitmap, Canvas and a single Paint that is reconfigured step by step, so
 * the order of the colour, style and stroke setters decides how each shape looks. selectedFlag 1
 * highlights the cancel button, 2 highlights confirm, and any other value leaves both
 * unhighlighted. The landscape and portrait variants crop the bitmap to the panel and write both
 * button rectangles into public static fields. The landscape-flag overload chooses between those
 * two variants, while the rotate overload flips the uncropped variant vertically.
 */
package com.zenralia.sdk.pay.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * All state is static. The colour constants are shared by every variant, and the selected fill
 * equals the selected border colour, so a highlighted button reads as one solid block. The button
 * coordinate fields hold whatever the most recent landscape or portrait call wrote.
 */
public class ZenraliaPaySdkCanvas{
	
	/** 选中时边框颜色 */
	private static int selectedBorderColor = Color.parseColor("#157DB1");
	/** 未选中时的边框颜色  */
	private static int unselectedBorderColor = Color.parseColor("#9FAAAE");
	
	/** 选中时填充的颜色 */
	private static int selectedFillColor = Color.parseColor("#157DB1");
	/** 未选中时填充的颜色 */
	private static int unselectedFillColor =  Color.parseColor("#011F2C");
	
	/** 选中时字体颜色 */
	private static int selectedTextColor = Color.parseColor("#D5E9F4");
	/** 未选中时字体颜色 */
	private static int unselectedTextColor = Color.parseColor("#9FAAAE");
	
	//按钮左上角顶点坐标 
	public static float btnCancelLeft ,btnCancelTop,btnConfirmLeft,btnConfirmTop;
	//按钮右下角顶点坐标 
	public static float btnCancelRight , btnCancelBottom, btnConfirmRight , btnConfirmBottom;
	
     /**
      *  绘制验证码
      * @param width  验证码的宽度
      * @param height 验证码的高度
      * @return 绘制好的验证码 *
      */
     public static Bitmap drawValidation(int width, int height, String code, int selectedFlag){
    	 
     	//验证码图片的宽度
        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        //验证码背景色
        canvas.drawColor(Color.parseColor("#60000000"));
        
        // One Paint is reused for every shape and string below. Each block sets the style, colour
        // and stroke it needs before drawing, so moving a block means carrying its setters with
        // it.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#083241"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        
        //绘制矩形区域
        RectF bkArea = new RectF();
        // The panel is centred, a quarter of the width in from each side and height/3.5 from top
        // and bottom. Width 800 and height 700 give left 200, top 200, right 600 and bottom 500, a
        // 400 by 300 panel; width/4 is integer division before the float assignment.
        bkArea.left = width/4; 
        bkArea.top = (float) (height / 3.5);
        bkArea.right = width - width/4 ;
        bkArea.bottom = (float) (height - height / 3.5 );
        canvas.drawRoundRect(bkArea, 20, 20, paint); 
       
        // 绘制验证码
        paint.setTextSize(45);
        //加粗字体
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setColor(unselectedTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        
        Rect rect = new Rect();
        // code.length() throws NullPointerException for a null code, so code must be non-null from
        // here on.
        paint.getTextBounds(code, 0, code.length(), rect);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 估算基线
        // 利用下述公式微调输入数字的y偏移量
        int baseLine = height / 2 - fm.descent + (fm.descent - fm.ascent)/2;
        
        // The baseline puts the middle of the font's ascent-to-descent box on height/2, since
        // ascent is negative and baseline = middle − (ascent + descent)/2. Subtracting an eighth
        // of the panel height (37.5 px for a 300 px panel) lifts the code to leave room for the
        // buttons.
        float textY = baseLine  - (bkArea.bottom - bkArea.top)/8;
        
        // With Align.CENTER the x argument is the text's horizontal centre, so width/2 centres the
        // code in both the bitmap and the panel.
        canvas.drawText(code, width/2, textY, paint);
        
        //取消按钮的边线
        if(selectedFlag == 1){
        	paint.setColor(selectedBorderColor);
        }else{
        	paint.setColor(unselectedBorderColor);
        }
        // The outline is drawn first. A 3 px STROKE straddles the rectangle edge, and the fill
        // drawn next lands on top of it.
        paint.setStyle(Paint.Style.STROKE); 
        paint.setAlpha(255);
        paint.setStrokeWidth(3);
        
        //取消按钮背景区域
        RectF btnCancel = new RectF();
        // Cancel sits a tenth of the panel width in from the left, is 3.5 tenths wide and a fifth
        // of the panel height tall, and its top is two fifths up from the panel bottom. With the
        // 400 by 300 panel it spans x 240 to 380 and y 380 to 440.
        btnCancel.left = bkArea.left + ((bkArea.right - bkArea.left)/10); 
        btnCancel.top = bkArea.bottom - ((bkArea.bottom - bkArea.top)/5*2);
        btnCancel.right = btnCancel.left + ((bkArea.right - bkArea.left)/10)*7/2;
        btnCancel.bottom =  btnCancel.top + (bkArea.bottom - bkArea.top)/5; 
        canvas.drawRoundRect(btnCancel, 20, 20, paint); 
        
        paint.setStyle(Paint.Style.FILL);
        if(selectedFlag == 1){
         	paint.setColor(selectedFillColor);
        	canvas.drawRoundRect(btnCancel, 20, 20, paint); 
        }else{
        	// The unselected fill is shrunk by 3 px on each side so the darker fill does not paint
        	// over the outline stroke. The selected branch can fill the full rectangle because its
        	// colour matches the border.
        	paint.setColor(unselectedFillColor);
        	RectF rectf = new RectF(btnCancel);
        	rectf.left = rectf.left + 3;
        	rectf.top = rectf.top + 3;
        	rectf.right = rectf.right - 3;
        	rectf.bottom = rectf.bottom - 3;
        	canvas.drawRoundRect(rectf, 20, 20, paint); 
        }
       
              
        //确认按钮的边线
        if(selectedFlag == 2 ){
        	paint.setColor(selectedBorderColor);
        }else{
        	paint.setColor(unselectedBorderColor);
        }
        paint.setStyle(Paint.Style.STROKE); 
        paint.setAlpha(255); 
        paint.setStrokeWidth(3);
        
        RectF btnConfirm = new RectF();
        // Confirm mirrors cancel from the right edge, with the same top and bottom. Right is a
        // tenth in from the panel's right and left is 3.5 tenths further left, giving x 420 to 560
        // for the 400 by 300 panel.
        btnConfirm.right = bkArea.right - ((bkArea.right - bkArea.left)/10); 
        btnConfirm.top = bkArea.bottom - ((bkArea.bottom - bkArea.top)/5*2);
        btnConfirm.left = btnConfirm.right - ((bkArea.right - bkArea.left)/10)*7/2;
        btnConfirm.bottom =  btnConfirm.top + (bkArea.bottom - bkArea.top)/5; 
        canvas.drawRoundRect(btnConfirm, 20, 20, paint); 
        
        paint.setStyle(Paint.Style.FILL);
        if(selectedFlag == 2 ){
	        paint.setColor(selectedFillColor);
	        canvas.drawRoundRect(btnConfirm, 20, 20, paint); 
        }else{
        	paint.setColor(unselectedFillColor);
        	RectF rectf = new RectF(btnConfirm);
        	rectf.left = rectf.left + 3;
        	rectf.top = rectf.top + 3;
        	rectf.right = rectf.right - 3;
        	rectf.bottom = rectf.bottom - 3;
        	canvas.drawRoundRect(rectf, 20, 20, paint); 
        }
        
        
     // 绘制取消按钮
        if(selectedFlag == 1){
        	paint.setColor(selectedTextColor);
        }else{
        	paint.setColor(unselectedTextColor);
        }
        // The labels use 30 px against the code's 45 px. The typeface and CENTER alignment are set
        // again, although the Paint already carries them.
        paint.setTextSize(30);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER); 
        Rect rectCancel = new Rect();
        // Measuring characters 0 to 2 of code requires code to hold at least two characters;
        // otherwise getTextBounds throws IndexOutOfBoundsException, even though the label drawn is
        // a fixed string.
        paint.getTextBounds(code, 0, 2, rectCancel);
        Paint.FontMetricsInt fmCancel = paint.getFontMetricsInt();
        // This uses the same centring as the code: the button middle minus descent here, plus half
        // the ascent-to-descent height inside drawText, places the label's font box on the
        // button's vertical middle. x is the button's horizontal middle.
        float baseLineY = btnCancel.top + (btnCancel.bottom - btnCancel.top)/2 - fmCancel.descent;
        canvas.drawText("取消", btnCancel.left + (btnCancel.right - btnCancel.left)/2,baseLineY +  (fmCancel.descent - fmCancel.ascent)/2 , paint);
        
        
        // 绘制确认按钮
        if(selectedFlag == 2 ){
        	paint.setColor(selectedTextColor);
        }else{
        	paint.setColor(unselectedTextColor);
        }
        paint.setTextSize(30);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER); 
        Rect rectConfirm = new Rect();
        // As with cancel, this measurement needs at least two characters in code.
        paint.getTextBounds(code, 0, 2, rectConfirm);
        Paint.FontMetricsInt  fmConfirm= paint.getFontMetricsInt();
        float baseLineConfirm = btnConfirm.top + (btnConfirm.bottom - btnConfirm.top)/2 - fmConfirm.descent;
        canvas.drawText("确认", btnConfirm.left + (btnConfirm.right - btnConfirm.left)/2,baseLineConfirm + (fmConfirm.descent - fmConfirm.ascent)/2, paint);
       
        // This variant does not write the button rectangles to the static fields.
        return bitmap;
   }
     
     
     
     /**
      * 绘制上下翻转的位图
      */
     public static Bitmap drawValidation(boolean rotate ,int width, int height, String code, int selectedFlag){
    	 
    	 // The uncropped variant is drawn first; with rotate false that bitmap is returned
    	 // unchanged.
    	 Bitmap bitmap = drawValidation(width , height, code, selectedFlag);
    	 if(rotate){
    		 Matrix m= new Matrix();
    		 // scale(-1, 1) followed by a 180-degree rotation maps (x, y) to (x, −y), which is a
    		 // pure top-to-bottom flip. createBitmap returns a new bitmap of the same size, and
    		 // filter true smooths it.
    		 m.postScale(-1, 1);
    		 m.postRotate(180);
    		 bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    	 }
    	 
    	 return bitmap;

     }
     
     
     /**
      * 是否生成横屏验证码
      */
     public static Bitmap drawValidation(int width, int height, String code, int selectedFlag ,boolean landscape){
    	 // true selects the half-width landscape layout and false the portrait layout. Both record
    	 // button coordinates, unlike the other two overloads.
    	 if(landscape){
    		 return drawValidationForLandscape(width , height, code, selectedFlag);
    	 }else{
    		 return drawValidationForPortrait(width , height, code, selectedFlag);
    	 }
    
     }
     
     
     /**
      * 绘制横屏验证码
      * @param width  验证码的宽度
      * @param height 验证码的高度
      * @return 绘制好的验证码 *
      */
     public static Bitmap drawValidationForLandscape(int width, int height, String code, int selectedFlag){
    	 
    	//验证码图片的宽度
         Bitmap bitmap = Bitmap.createBitmap(width/2, (int)(height -  (height /3.5)*2),Bitmap.Config.ARGB_8888);
         // The bitmap created above holds only the panel: half the width, and the height minus two
         // height/3.5 margins, truncated by the int cast. Width 1600 and height 700 give 800 by
         // 300.
         Canvas canvas = new Canvas(bitmap);
         
         //验证码背景色
         canvas.drawColor(Color.parseColor("#60000000"));
         
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setColor(Color.parseColor("#083241"));
         paint.setStyle(Paint.Style.FILL);
         paint.setAlpha(255);
         
         //绘制矩形区域
         RectF bkArea = new RectF();
         // The panel fills the whole bitmap, so the semi-transparent background shows only at the
         // four rounded corners. bottom repeats the truncated height formula so it matches the
         // bitmap edge.
         bkArea.left = 0; 
         bkArea.top = 0;
         bkArea.right = width/2 ;
         bkArea.bottom = (int)(height -  (height /3.5)*2);
         canvas.drawRoundRect(bkArea, 20, 20, paint); 
        
         // 绘制验证码
         paint.setTextSize(60);
         //加粗字体
         Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
         paint.setTypeface(typeface);
         paint.setColor(unselectedTextColor);
         paint.setTextAlign(Paint.Align.CENTER);
         
         Rect rect = new Rect();
         paint.getTextBounds(code, 0, code.length(), rect);
         Paint.FontMetricsInt fm = paint.getFontMetricsInt();
         // 估算基线
         // 利用下述公式微调输入数字的y偏移量
         int baseLine = (int)(bkArea.bottom - bkArea.top)/2 - fm.descent + (fm.descent - fm.ascent)/2;
         
         // The centring uses the panel height instead of height, because this panel starts at y 0.
         // A 300 px panel centres the font box on 150 and then lifts it by 37.5.
         float textY = baseLine  - (bkArea.bottom - bkArea.top)/8;
         
         // (width/2)/2 is the horizontal middle of the half-width bitmap, for example 400 for
         // width 1600.
         canvas.drawText(code, (width/2)/2, textY, paint);
         
         //每张验证码绘制的顺序为：取消按钮--->确认按钮
         
         //取消按钮的边线
         if(selectedFlag == 1){
         	paint.setColor(selectedBorderColor);
         }else{
         	paint.setColor(unselectedBorderColor);
         }
         paint.setStyle(Paint.Style.STROKE); 
         paint.setAlpha(255);
         paint.setStrokeWidth(3);
         
         //取消按钮背景区域
         RectF btnCancel = new RectF();
         // The same tenths and fifths as the uncropped layout apply, but relative to a panel at
         // the origin. An 800 by 300 panel puts cancel at x 80 to 360 and y 180 to 240.
         btnCancel.left = bkArea.left + ((bkArea.right - bkArea.left)/10); 
         btnCancel.top = bkArea.bottom - ((bkArea.bottom - bkArea.top)/5*2);
         btnCancel.right = btnCancel.left + ((bkArea.right - bkArea.left)/10)*7/2;
         btnCancel.bottom =  btnCancel.top + (bkArea.bottom - bkArea.top)/5; 
         canvas.drawRoundRect(btnCancel, 20, 20, paint); 
         
         //保存取消按钮区域
         btnCancelLeft = btnCancel.left;
         // The stored values are in this bitmap's own pixel space, with the origin at the panel's
         // top-left, so any hit test against them needs points in that same space.
         btnCancelTop = btnCancel.top;
         btnCancelRight = btnCancel.right;
         btnCancelBottom = btnCancel.bottom;
         
         paint.setStyle(Paint.Style.FILL);
         if(selectedFlag == 1){
          	paint.setColor(selectedFillColor);
         	canvas.drawRoundRect(btnCancel, 20, 20, paint); 
         }else{
         	paint.setColor(unselectedFillColor);
         	RectF rectf = new RectF(btnCancel);
         	rectf.left = rectf.left + 3;
         	rectf.top = rectf.top + 3;
         	rectf.right = rectf.right - 3;
         	rectf.bottom = rectf.bottom - 3;
         	canvas.drawRoundRect(rectf, 20, 20, paint); 
         }
        
               
         //确认按钮的边线
         if(selectedFlag == 2 ){
         	paint.setColor(selectedBorderColor);
         }else{
         	paint.setColor(unselectedBorderColor);
         }
         paint.setStyle(Paint.Style.STROKE); 
         paint.setAlpha(255); 
         paint.setStrokeWidth(3);
         
         RectF btnConfirm = new RectF();
         // For the 800 by 300 panel, confirm spans x 440 to 720 on the same rows as cancel.
         btnConfirm.right = bkArea.right - ((bkArea.right - bkArea.left)/10); 
         btnConfirm.top = bkArea.bottom - ((bkArea.bottom - bkArea.top)/5*2);
         btnConfirm.left = btnConfirm.right - ((bkArea.right - bkArea.left)/10)*7/2;
         btnConfirm.bottom =  btnConfirm.top + (bkArea.bottom - bkArea.top)/5; 
         canvas.drawRoundRect(btnConfirm, 20, 20, paint); 
         
         //保存确认按钮区域
         btnConfirmLeft = btnConfirm.left;
         // The stored box is the outer outline rectangle, not the 3 px inset used for an
         // unselected fill.
         btnConfirmTop = btnConfirm.top;
         btnConfirmRight = btnConfirm.right;
         btnConfirmBottom = btnConfirm.bottom;
         
         
         paint.setStyle(Paint.Style.FILL);
         if(selectedFlag == 2 ){
 	        paint.setColor(selectedFillColor);
 	        canvas.drawRoundRect(btnConfirm, 20, 20, paint); 
         }else{
         	paint.setColor(unselectedFillColor);
         	RectF rectf = new RectF(btnConfirm);
         	rectf.left = rectf.left + 3;
         	rectf.top = rectf.top + 3;
         	rectf.right = rectf.right - 3;
         	rectf.bottom = rectf.bottom - 3;
         	canvas.drawRoundRect(rectf, 20, 20, paint); 
         }
         
         
      // 绘制取消按钮
         if(selectedFlag == 1){
         	paint.setColor(selectedTextColor);
         }else{
         	paint.setColor(unselectedTextColor);
         }
         // The labels here use 45 px, larger than in the uncropped variant, to match the 60 px
         // code.
         paint.setTextSize(45);
         paint.setTypeface(typeface);
         paint.setTextAlign(Paint.Align.CENTER); 
         Rect rectCancel = new Rect();
         // code must again hold at least two characters for getTextBounds to succeed.
         paint.getTextBounds(code, 0, 2, rectCancel);
         Paint.FontMetricsInt fmCancel = paint.getFontMetricsInt();
         float baseLineY = btnCancel.top + (btnCancel.bottom - btnCancel.top)/2 - fmCancel.descent;
         canvas.drawText("取消", btnCancel.left + (btnCancel.right - btnCancel.left)/2,baseLineY +  (fmCancel.descent - fmCancel.ascent)/2 , paint);
         
         
         // 绘制确认按钮
         if(selectedFlag == 2 ){
         	paint.setColor(selectedTextColor);
         }else{
         	paint.setColor(unselectedTextColor);
         }
         paint.setTextSize(45);
         paint.setTypeface(typeface);
         paint.setTextAlign(Paint.Align.CENTER); 
         Rect rectConfirm = new Rect();
         paint.getTextBounds(code, 0, 2, rectConfirm);
         Paint.FontMetricsInt  fmConfirm= paint.getFontMetricsInt();
         float baseLineConfirm = btnConfirm.top + (btnConfirm.bottom - btnConfirm.top)/2 - fmConfirm.descent;
         canvas.drawText("确认", btnConfirm.left + (btnConfirm.right - btnConfirm.left)/2,baseLineConfirm + (fmConfirm.descent - fmConfirm.ascent)/2, paint);
        
         return bitmap;
    }


     
     /**
      * This follows the same drawing sequence as the landscape variant, but the size comes from
      * width minus a fifth and height minus six eighths. It uses a fully transparent background.
      */
     public static Bitmap drawValidationForPortrait(int width, int height, String code, int selectedFlag){
   
         // height/8 is truncated before multiplying by 6, so the height is not exactly a quarter
         // of height. Height 810 gives 810 − 101×6 = 204 px, and width 1000 gives an 800 px width.
         Bitmap bitmap = Bitmap.createBitmap(width - width/5, height - (height/8)*6, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         
         Paint paint = new Paint();
         // #00000000 is fully transparent, so the corners outside the rounded panel stay
         // see-through, unlike the #60000000 tint of the other layouts.
         canvas.drawColor(Color.parseColor("#00000000"));

         paint.setAntiAlias(true);
         paint.setColor(Color.parseColor("#083241"));
         paint.setStyle(Paint.Style.FILL);
         paint.setAlpha(255);
         
         //绘制矩形区域
         RectF bkArea = new RectF();
         bkArea.left = 0; 
         bkArea.top = 0;
         bkArea.right = width - width/5 ;
         bkArea.bottom = height - (height/8)*6;
         canvas.drawRoundRect(bkArea, 20, 20, paint); 
        
         // 绘制验证码
         paint.setTextSize(60);
         //加粗字体
         Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
         paint.setTypeface(typeface);
         paint.setColor(unselectedTextColor);
         paint.setTextAlign(Paint.Align.CENTER);
         
         Rect rect = new Rect();
         paint.getTextBounds(code, 0, code.length(), rect);
         Paint.FontMetricsInt fm = paint.getFontMetricsInt();
         // 估算基线
         // 利用下述公式微调输入数字的y偏移量
         int baseLine = (int)(bkArea.bottom - bkArea.top)/2 - fm.descent + (fm.descent - fm.ascent)/2;
         
         // For a 200 px tall panel, the code's font box is centred on 100 and then lifted by 25.
         float textY = baseLine  - (bkArea.bottom - bkArea.top)/8;
         
         // (width - width/5)/2 is the middle of this narrower bitmap; width 1000 gives 400.
         canvas.drawText(code, (width - width/5)/2, textY, paint);
         
         //每张验证码绘制的顺序为：取消按钮--->确认按钮
         
         //取消按钮的边线
         if(selectedFlag == 1){
         	paint.setColor(selectedBorderColor);
         }else{
         	paint.setColor(unselectedBorderColor);
         }
         paint.setStyle(Paint.Style.STROKE); 
         paint.setAlpha(255);
         paint.setStrokeWidth(3);
         
         //取消按钮背景区域
         RectF btnCancel = new RectF();
         // With an 800 by 200 panel, cancel spans x 80 to 360 and y 120 to 160.
         btnCancel.left = bkArea.left + ((bkArea.right - bkArea.left)/10); 
         btnCancel.top = bkArea.bottom - ((bkArea.bottom - bkArea.top)/5*2);
         btnCancel.right = btnCancel.left + ((bkArea.right - bkArea.left)/10)*7/2;
         btnCancel.bottom =  btnCancel.top + (bkArea.bottom - bkArea.top)/5; 
         canvas.drawRoundRect(btnCancel, 20, 20, paint); 
         
         //保存取消按钮区域
         btnCancelLeft = btnCancel.left;
         // These statics are shared with the landscape variant, so whichever of the two ran last
         // decides the values.
         btnCancelTop = btnCancel.top;
         btnCancelRight = btnCancel.right;
         btnCancelBottom = btnCancel.bottom;
         
         paint.setStyle(Paint.Style.FILL);
         if(selectedFlag == 1){
          	paint.setColor(selectedFillColor);
         	canvas.drawRoundRect(btnCancel, 20, 20, paint); 
         }else{
         	paint.setColor(unselectedFillColor);
         	RectF rectf = new RectF(btnCancel);
         	rectf.left = rectf.left + 3;
         	rectf.top = rectf.top + 3;
         	rectf.right = rectf.right - 3;
         	rectf.bottom = rectf.bottom - 3;
         	canvas.drawRoundRect(rectf, 20, 20, paint); 
         }
        
               
         //确认按钮的边线
         if(selectedFlag == 2 ){
         	paint.setColor(selectedBorderColor);
         }else{
         	paint.setColor(unselectedBorderColor);
         }
         paint.setStyle(Paint.Style.STROKE); 
         paint.setAlpha(255); 
         paint.setStrokeWidth(3);
         
         RectF btnConfirm = new RectF();
         // For the 800 by 200 panel, confirm spans x 440 to 720 on the same rows as cancel.
         btnConfirm.right = bkArea.right - ((bkArea.right - bkArea.left)/10); 
         btnConfirm.top = bkArea.bottom - ((bkArea.bottom - bkArea.top)/5*2);
         btnConfirm.left = btnConfirm.right - ((bkArea.right - bkArea.left)/10)*7/2;
         btnConfirm.bottom =  btnConfirm.top + (bkArea.bottom - bkArea.top)/5; 
         canvas.drawRoundRect(btnConfirm, 20, 20, paint); 
         
         //保存确认按钮区域
         btnConfirmLeft = btnConfirm.left;
         btnConfirmTop = btnConfirm.top;
         btnConfirmRight = btnConfirm.right;
         btnConfirmBottom = btnConfirm.bottom;
         
         paint.setStyle(Paint.Style.FILL);
         if(selectedFlag == 2 ){
 	        paint.setColor(selectedFillColor);
 	        canvas.drawRoundRect(btnConfirm, 20, 20, paint); 
         }else{
         	paint.setColor(unselectedFillColor);
         	RectF rectf = new RectF(btnConfirm);
         	rectf.left = rectf.left + 3;
         	rectf.top = rectf.top + 3;
         	rectf.right = rectf.right - 3;
         	rectf.bottom = rectf.bottom - 3;
         	canvas.drawRoundRect(rectf, 20, 20, paint); 
         }
         
         
      // 绘制取消按钮
         if(selectedFlag == 1){
         	paint.setColor(selectedTextColor);
         }else{
         	paint.setColor(unselectedTextColor);
         }
         paint.setTextSize(45);
         paint.setTypeface(typeface);
         paint.setTextAlign(Paint.Align.CENTER); 
         Rect rectCancel = new Rect();
         // This measurement again needs code to hold at least two characters.
         paint.getTextBounds(code, 0, 2, rectCancel);
         Paint.FontMetricsInt fmCancel = paint.getFontMetricsInt();
         float baseLineY = btnCancel.top + (btnCancel.bottom - btnCancel.top)/2 - fmCancel.descent;
         canvas.drawText("取消", btnCancel.left + (btnCancel.right - btnCancel.left)/2,baseLineY +  (fmCancel.descent - fmCancel.ascent)/2 , paint);
         
         
         // 绘制确认按钮
         if(selectedFlag == 2 ){
         	paint.setColor(selectedTextColor);
         }else{
         	paint.setColor(unselectedTextColor);
         }
         paint.setTextSize(45);
         paint.setTypeface(typeface);
         paint.setTextAlign(Paint.Align.CENTER); 
         Rect rectConfirm = new Rect();
         paint.getTextBounds(code, 0, 2, rectConfirm);
         Paint.FontMetricsInt  fmConfirm= paint.getFontMetricsInt();
         float baseLineConfirm = btnConfirm.top + (btnConfirm.bottom - btnConfirm.top)/2 - fmConfirm.descent;
       
         canvas.drawText("确认", btnConfirm.left + (btnConfirm.right - btnConfirm.left)/2,baseLineConfirm + (fmConfirm.descent - fmConfirm.ascent)/2, paint);        
         return bitmap;
    }


     
     
}
