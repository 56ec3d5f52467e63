/*
 * Samples CPU time counters from /proc and turns the change between successive update calls into
 * usage percentages. Each update reads the process's user plus system ticks from /proc/<pid>/stat
 * and the summed counters of the aggregate cpu line in /proc/stat, divides each change by the
 * change in total ticks, and stores the results as strings with two decimals; the getters return
 * what the last successful update produced.
 */
package com.cn21.ued.apm.util.monitor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class CpuUsage {
	private int pid;  
	  
	  /**
	   * The previous-sample counters start at zero, so the first update measures against zero and
	   * reports usage averaged over all ticks counted so far.
	   */
	  private long lastTotalTime; // 上一时刻的CPU总时间  
	  private long lastProcessTime; // 上一时刻的进程CPU时间  
	  private long lastIdleTime; // 上一时刻的CPU空闲时间  
	  
	  private long totalTime; // 当前的CPU总时间  
	  private long processTime; // 当前的进程CPU时间  
	  private long idleTime; // 当前的CPU空闲时间  
	  
	  private String processUsage = ""; // 当前进程的CPU占用率  
	  private String idleUsage = ""; // CPU总占用率（非空闲部分）  
	  
	  public CpuUsage(int pid) {  
	    this.pid = pid;  
	  }  
	    
	  /** 
	   * 更新CPU占用率数据 
	   */  
	  public final void update() {  
	    try {  
	      DecimalFormat df = new DecimalFormat();  
	      df.setMaximumFractionDigits(2);  
	      df.setMinimumFractionDigits(2);  
	      
	      readProcStats();  
	        
	      // Example: process ticks rose by 50 while total ticks rose by 1000, giving 50/1000*100,
	      // formatted as "5.00".
	      processUsage = df.format(((double) (processTime - lastProcessTime) / (double) (totalTime  
	          - lastTotalTime)) * 100);  
	      idleUsage = df.format((double) ((totalTime - idleTime) - (lastTotalTime - lastIdleTime))  
	          / (double) (totalTime - lastTotalTime) * 100);  
	  
	      // The current readings become the baseline only after both percentages are formatted; an
	      // exception before this point skips the shift and leaves the old strings in place.
	      lastTotalTime = totalTime;  
	      lastProcessTime = processTime;  
	      lastIdleTime = idleTime;  
	    } catch (Exception e) {  
	    }  
	  }  
	  
	  /** 
	   * 读取进程占用的CPU时间以及系统的CPU总时间和空闲时间 
	   */  
	  private void readProcStats() {  
	    String procStatfName = "/proc/" + Integer.toString(pid) + "/stat";  
	    try {  
	      RandomAccessFile procStatsFile = new RandomAccessFile(procStatfName, "r");  
	  
	      String procStatsString = "";  
	      StringBuffer buffer = new StringBuffer();  
	      buffer.setLength(0);  
	      while ((procStatsString = procStatsFile.readLine()) != null) {  
	        buffer.append(procStatsString + "\n");  
	      }  
	      String[] procStatsArray = buffer.toString().split(" ");  
	  
	      // Fields 13 and 14 of the space-split stat line are the process's user and system times
	      // in clock ticks.
	      processTime = Long.parseLong(procStatsArray[13]) + Long.parseLong(procStatsArray[14]);  
	  
	      procStatsFile.close();  
	    } catch (FileNotFoundException e) {  
	  
	    } catch (IOException e) {  
	  
	    }  
	  
	    try {  
	      RandomAccessFile statsFile = new RandomAccessFile("/proc/stat", "r");  
	      String statsStr = statsFile.readLine();   
	  
	      String[] stats = statsStr.split("\\s+");  
	      idleTime = Long.parseLong(stats[4]);  
	      // After splitting on whitespace, index 0 is the "cpu" label and indexes 1 to 7 are the
	      // user, nice, system, idle, iowait, irq and softirq tick counts.
	      totalTime = Long.parseLong(stats[1]) + Long.parseLong(stats[2]) + Long.parseLong(stats[3])  
	          + Long.parseLong(stats[4]) + Long.parseLong(stats[6]) + Long.parseLong(stats[5])  
	          + Long.parseLong(stats[7]);  
	  
	      statsFile.close();  
	    } catch (FileNotFoundException e) {  
	  
	    } catch (IOException e) {  
	  
	    }  
	  }  
	  
	  /** 
	   * 获取当前进程的CPU占用率 
	   */  
	  public final String getProcessUsage() {  
	    return processUsage;  
	  }  
	  
	  /** 
	   * 获取CPU总占用率（非空闲部分） 
	   */  
	  public final String getIdleUsage() {  
	    return idleUsage;  
	  } 
}
