/**
 * Stand-in for the phone's premium-SMS billing (javax.wireless.messaging, which MicroEmulator
 * does not have). It is not a billing service: send() sends nothing and charges nothing, and it
 * answers unpaid (sent false) unless a test itself has set answerPaid.
 */
public class SmsSender
{
	private static SmsSender instance;

	public static boolean sent;//短信是否已发出
	public static boolean answerPaid;//只有测试自己会设置：让send()回答已付费

	private String number;
	private String code;

	private SmsSender() {}

	public static SmsSender getInstance()
	{
		if(instance==null)
		{
			instance = new SmsSender();
		}
		return instance;
	}

	public void setMessage(String number, String code)
	{
		this.number = number;
		this.code = code;
	}

	//不发送短信，也不计费
	public void send()
	{
		sent = answerPaid;
		System.out.println("SMS billing stand-in: nothing sent to " + number + " (" + code + ")");
	}
}
