/*
 * Holds a process-wide list of ContentsFileManagerInfo objects addressed by position. Every method
 * is static and synchronized on the class, so calls from different threads are serialized.
 * Removing an entry shifts the positions of the entries after it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager;

import java.util.ArrayList;

public class ContentsFileManagerInfoFactory
{
	private static ArrayList<ContentsFileManagerInfo> contentsList = new ArrayList<ContentsFileManagerInfo>();
	
	public static synchronized boolean createInstances(int size)
	{
		try
		{
			// Appends to any existing entries; two calls with 3 leave 6. If an exception occurs,
			// the whole list is cleared, including earlier entries.
			for(int i = 0; i < size; i++)
			{
				ContentsFileManagerInfo contentsFileManagerInfo = new ContentsFileManagerInfo();

				contentsList.add(contentsFileManagerInfo);
			}
		}catch (Exception e)
		{
			contentsList.clear();

			return false;
		}

		return true;
	}
	
	public static synchronized int getSize()
	{
		return contentsList.size();
	}

	public static synchronized void destoryInstance(int num)
	{
		try
		{
			// Later entries move down one position. An out-of-range index is ignored silently.
			contentsList.remove(num);
		}catch (Exception e)
		{
			
		}
	}
	
	public static synchronized void destroyAllInstance()
	{
		// Removing from the end keeps each remaining index valid while the loop runs.
		for(int i = contentsList.size() - 1; i >= 0; i--)
		{
			destoryInstance(i);
		}
	}
	
	public static synchronized ContentsFileManagerInfo getInstance(int num)
	{
		ContentsFileManagerInfo contentsFileManagerInfo = null; 
		
		try
		{
			// An out-of-range index leaves the result null.
			contentsFileManagerInfo = contentsList.get(num);
		}catch (Exception e)
		{
			
		}

		return contentsFileManagerInfo; 
	}
	
	public static synchronized ContentsFileManagerInfo getInstance()
	{
		// Returns the first entry, or null when the list is empty.
		return getInstance(0);
	}
}
