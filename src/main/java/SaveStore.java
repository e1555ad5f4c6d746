/*
 * Keeps one int of game progress in record 1 of the record store "Tank". The static block makes
 * sure that record exists, so saveProgress can overwrite it with setRecord. Each save or load
 * opens the store, does its work, and closes it in finally.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveStore
{	
	private static String storeName = "Tank";//存储名称
	private static RecordStore recordStore;//存储对象
	private static int recordId = 1;//存档位置	
	
	static
	{		
		try
		{
			recordStore = RecordStore.openRecordStore(storeName, true);//true表示如果没有就创建一个，这样，第一次运行游戏的时候，不用判断有没有记录
			if(recordStore.getNumRecords()==0)//说明没有记录
			{
				System.out.println("开始创建第1条记录");
				// This empty record makes record 1 exist before any save, since setRecord needs an
				// existing ID.
				recordStore.addRecord(null, 0, 0);//创建一条空记录
			}
		}
		catch (Exception e)
		{			
			e.printStackTrace();
		}
	}
	private SaveStore(){}
	
	public static void saveProgress(SaveData saveData)
	{
		try
		{
			recordStore = RecordStore.openRecordStore(storeName, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Stored as a 4-byte big-endian int by DataOutputStream.
			dos.writeInt(saveData.progress);
			byte[] b = baos.toByteArray();
			recordStore.setRecord(recordId, b, 0, b.length);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeStore();//写入出错时也关闭
		}
	}
	
	public static SaveData loadProgress()
	{
		SaveData saveData = new SaveData();
		try
		{
			recordStore = RecordStore.openRecordStore(storeName, false);		
			byte[] buf = recordStore.getRecord(recordId);

			// The record added empty by the static block reads back as null here until the first
			// save.
			if(buf==null)//记录从来没有进行过保存
				return null;
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(bais);
			// A record too short for an int is reported, and progress keeps the SaveData default.
			try
			{
				saveData.progress = dis.readInt();
		    }
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		catch (InvalidRecordIDException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeStore();//没有记录提前返回或读取出错时也关闭
		}
		// Record-store failures also end up here, returning a default SaveData rather than null.
		return saveData;
	}
	
	private static void closeStore()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
