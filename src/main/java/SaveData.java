/** 存档数据 */
public class SaveData
{
	/**
	 * Number of unlocked levels.
	 */
	public int progress;//解锁的关卡数
}
