package com.elnorix.CallaLiliesFlowersHDAG;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content view, the action bar with its title and Up arrow, the
 * window colour, and logs the screen for analytics when it resumes.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	protected abstract void setContentView();
	
	protected abstract boolean getHandleCustomWindowColor();
	
	protected abstract boolean isDetailActivity();
	
	protected abstract String getActivityTypeForAnalytics();
	
	protected abstract String getActivityTitleForAnalytics();
	
	protected abstract boolean isToolbarEnabled();
	
	protected abstract boolean isParentReachable();
	
	public abstract String[] getParentClassNamesArray();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (getHandleCustomWindowColor()) getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getWindowColor(this)));
		
		setContentView();
		
		ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null)
		{
			if (isToolbarEnabled()) actionBar.show();
			else actionBar.hide();
			
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}
	
	protected void setToolbarTitle(int titleId)
	{
		setTitle(titleId);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
		
		if (isDetailActivity())
		{
			finish();
		}
		else
		{
			Class<?> parentClass = ParentNavigation.findParent(this);
			
			if (parentClass != null) startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		
		return true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// There is no analytics service: the screen is logged instead.
		Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
	}
	
	/** Called when an ad loads late; screens with an ad slot fill it again. */
	public void onDelayedAdLoad()
	{
	}
	
	public static class ParentNavigation
	{
		/** True when the activity's parent class names hold a loadable class other than its own. */
		public boolean isReachable(AndromoActivity activity, String style)
		{
			return findParent(activity) != null;
		}
		
		static Class<?> findParent(AndromoActivity activity)
		{
			for (String className : activity.getParentClassNamesArray())
			{
				try
				{
					Class<?> parentClass = Class.forName(className);
					
					if (parentClass != activity.getClass()) return parentClass;
				}
				catch (ClassNotFoundException e)
				{
				}
			}
			
			return null;
		}
	}
}
