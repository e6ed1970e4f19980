/*
 * Runs a SimpleFileUploadRunable for the file given through setFile on this thread, so setFile
 * must be called before start.
 */
package com.dorlaria.file;

import com.dorlaria.beans.gen.MpPhysicalFiles;

public class SyncUploadThread extends Thread{
	
	MpPhysicalFiles file;

	public MpPhysicalFiles getFile() {
		return file;
	}

	public void setFile(MpPhysicalFiles file) {
		this.file = file;
	}

	@Override
	public void run(){
		SimpleFileUploadRunable f = new SimpleFileUploadRunable(file);
		f.run();
		
		super.run();
	}
}
