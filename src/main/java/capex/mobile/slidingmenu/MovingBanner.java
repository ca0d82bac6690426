/*
 * A plain custom view whose only drawing fills its whole canvas with white.
 */
package capex.mobile.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class MovingBanner extends View{
	
	public MovingBanner(Context context ){
		super ( context );
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawColor( Color.WHITE );
	}
	
	
	
}
