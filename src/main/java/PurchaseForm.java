/*
 * Full-screen canvas that asks the player to confirm a two-step SMS payment and keeps the result
 * in two record stores. A thread started by the constructor polls every 50 ms. Key and pointer
 * handlers only raise flags, and run consumes them according to stage, a negative number that
 * paint also switches on. Stage -2 shows the first message and sends the primary SMS, -4 does the
 * same with the second message and the secondary SMS, -3 and -5 are timed waits, -6 thanks the
 * player, and -1 asks again or quits. Once the second send is recorded, later constructions set
 * exitRequested at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// 支付处理界面
public class PurchaseForm extends Canvas implements Runnable {
    /**
     * Loaded from record 1 of store "aaa" and written back there after the second send succeeds.
     */
    private boolean purchased;
    /**
     * Current screen, -1 to -6 as handled in run and paint. It stays 0 when already purchased,
     * which matches no case.
     */
    private int stage;
    /**
     * Wrapped text of the message currently shown in stage -2 or -4.
     */
    private String[] lines = null;
    private SmsSender sender = null;
    /**
     * Holds whichever number and code, primary or secondary, were last handed to the sender.
     */
    private String sendNumber = "10086";
    private String sendCode = "10086";
    private String primaryCode = "000#XXX";
    private String primaryNumber = "1065800000000001";
    private String secondaryCode = "000#XXX";
    private String secondaryNumber = "1065800000000002";
    /**
     * Index 0 is shown before the first send and index 1 before the second.
     */
    private String[] messages = new String[2];
    /**
     * Key flags are set by keyPressed and pointerPressed, and cleared by run once acted on or by
     * keyReleased.
     */
    private boolean scrollUpPressed;
    private boolean scrollDownPressed;
    private boolean okPressed;
    private boolean cancelPressed;
    /**
     * Public so the owner can see the form is done. It is set on construction when already paid,
     * or when stage -6 is left.
     */
    public boolean exitRequested;
    private Canvas parentCanvas;
    private MIDlet midlet;
    /**
     * Line shift for the scrolled message: 0 at the top and negative when scrolled down, 22 px per
     * step.
     */
    private int scrollOffset;
    /**
     * Counts 50 ms passes of run in the waiting stages -3 and -5.
     */
    private int frameCounter;
    /**
     * Selects which key-code table keyPressed and keyReleased use.
     */
    public boolean softKeysSwapped;
    /**
     * Used both as the side margin when wrapping and as the width charged per character.
     */
    private static int margin = 18;
    /**
     * Persisted in store "aaa1". True means the first send already succeeded, so the form opens on
     * the second message.
     */
    private boolean useSecondText;

    public PurchaseForm(String primaryCode, String primaryNumber,
                          String secondaryCode, String secondaryNumber,
                          String firstMessage, String secondMessage,
                          Canvas parentCanvas, MIDlet midlet) {
        this.midlet = midlet;
        this.parentCanvas = parentCanvas;
        this.messages[0] = firstMessage;
        this.messages[1] = secondMessage;
        this.primaryCode = primaryCode;
        this.primaryNumber = primaryNumber;
        this.secondaryCode = secondaryCode;
        this.secondaryNumber = secondaryNumber;
        // Any record-store failure is ignored and leaves purchased false, so the form is shown.
        try {
            RecordStore record = RecordStore.openRecordStore("aaa", true);
            if (record.getNumRecords() > 0) {
                byte[] buff = record.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(buff);
                DataInputStream dis = new DataInputStream(bais);
                this.purchased = dis.readBoolean();
                dis.close();
                bais.close();
            }
            record.closeRecordStore();
        } catch (Exception exception) {
        }
        if (!this.purchased) {
            loadUseSecondText();
            // Resumes at the second message when the first send was recorded earlier; otherwise
            // starts at the first.
            if (this.useSecondText) {
                this.stage = -4;
                // The width leaves margin on both sides, e.g. a 240 px canvas gives 240 - 36 =
                // 204.
                this.lines = wrapText(this.messages[1], getWidth() - 2 * margin);
            } else {
                this.stage = -2;
                this.lines = wrapText(this.messages[0], getWidth() - 2 * margin);
            }
        } else {
            // Already paid: only exitRequested is raised and stage stays 0, so run does nothing
            // but repaint.
            this.exitRequested = true;
        }
        setFullScreenMode(true);
        // Started last, after stage and lines are set, so the first pass of run sees a ready
        // state.
        Thread localThread = new Thread(this);
        localThread.start();
    }

    protected final void paint(Graphics graphics) {
        // The background and two frame rectangles are drawn for every stage before the stage's own
        // content.
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(30, 67, 70);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(251, 240, 233);
        graphics.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
        graphics.setColor(221, 201, 104);
        graphics.drawRect(5, 5, getWidth() - 10, getHeight() - 10);
        // The clip starts at y = 6, so lines scrolled above the inner frame are cut off.
        graphics.setClip(0, 6, getWidth(), getHeight());
        // Font.getFont(0, 0, 8) is the system face, plain style, small size.
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(255, 255, 255);
        if (this.stage == -1) {
            graphics.drawString("请完成计费", getWidth() / 2,
                    getHeight() / 2 - 20, 17);
            // Stage -1 labels: OK reopens the payment text, and exit ends the MIDlet.
            graphics.drawString("确定", 10, getHeight() - 28, 0);
            graphics.drawString("退出", getWidth() - 40, getHeight() - 28, 0);
            return;
        }
        if (this.stage == -2) {
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < this.lines.length; i++)
                graphics.drawString(this.lines[i], getWidth() / 2, 20 + i * 22 + this.scrollOffset * 22, 17);
            graphics.setColor(257262696);
            // The bottom 30 px bar is filled after the text, so scrolled lines do not run under
            // the OK and back labels.
            graphics.fillRect(0, getHeight() - 30, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawRect(1, getHeight() - 30, getWidth() - 2, getHeight() - 2);
            graphics.setColor(255, 255, 255);
            graphics.drawString("确定", 10, getHeight() - 28, 0);
            graphics.drawString("返回", getWidth() - 40, getHeight() - 28, 0);
            return;
        }
        if(stage==-3)
        {
        	// Shown while run counts passes after a successful first send; stage -5 shows the same
        	// screen after the second.
        	graphics.setColor(255, 255, 255);
        	graphics.drawString("发送中...", getWidth() / 2, 30, 17);
            graphics.drawString("请勿退出游戏", getWidth() / 2, 60, 17);
            graphics.drawString("否则将无法", getWidth() / 2, 90, 17);
            graphics.drawString("正常进行", getWidth() / 2, 120, 17);
            return;
        }
        if(stage==-4)
        {
        	graphics.setColor(255, 255, 255);
            for (int i = 0; i < this.lines.length; i++)
                graphics.drawString(this.lines[i], getWidth() / 2, 20 + i * 22 + this.scrollOffset * 22, 17);
            graphics.setColor(257262696);
            graphics.fillRect(0, getHeight() - 30, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawRect(1, getHeight() - 30, getWidth() - 2, getHeight() - 2);
            graphics.setColor(255, 255, 255);
            graphics.drawString("确定", 10, getHeight() - 28, 0);
            graphics.drawString("返回", getWidth() - 40, getHeight() - 28, 0);
            return;
        }
        if(stage==-5)
        {
        	graphics.setColor(255, 255, 255);
        	graphics.drawString("发送中...", getWidth() / 2, 30, 17);
            graphics.drawString("请勿退出游戏", getWidth() / 2, 60, 17);
            graphics.drawString("否则将无法", getWidth() / 2, 90, 17);
            graphics.drawString("正常进行", getWidth() / 2, 120, 17);
            return;
        }
        if(stage==-6)
        {
        	graphics.setColor(255, 255, 255);
        	// Wrapped with 20 px per side instead of margin, and drawn without scrolling.
        	String[] exitText = wrapText("感谢您使用通讯账户支付服务，购买【开启关卡】,费用【4元】，客服4000000000",getWidth()-40);
            for (int i = 0; i < exitText.length; i++)
            {
                graphics.drawString(exitText[i], getWidth() / 2, 20 + i * 22, 17);
            }
            // Only OK is labelled, though run leaves this stage on either key.
            graphics.drawString("确定", 10, getHeight() - 28, 0);        	
        }
    }

    public final void run() {
        // Each pass acts on the flags for the current stage, then repaints and sleeps 50 ms.
        while (true) 
        {
            switch (this.stage) 
            {	
            	// Final stage: either key hands the display back to parentCanvas and raises
            	// exitRequested.
            	case -6:
            		if (this.okPressed) 
            		{
                        this.okPressed = false;            		
                        this.exitRequested = true;
                        Display.getDisplay(this.midlet).setCurrent(this.parentCanvas);
                    }
            		if (this.cancelPressed) 
            		{
                        this.cancelPressed = false;            		
                        this.exitRequested = true;
                        Display.getDisplay(this.midlet).setCurrent(this.parentCanvas);
                    }
            		break;
            	case -5:
            	 	this.frameCounter++;
            	 	// Moves on once the counter passes 10, i.e. after 11 passes of at least 50 ms
            	 	// each.
            	 	if (this.frameCounter > 10) 
            	 	{
	                    this.stage = -6;
	                    this.frameCounter = 0;
            	 	}
            		break;
            	case -4:
                    if (this.okPressed) 
                    {
                        this.okPressed = false;
                        // Once a sender exists, its sent flag is cleared, so the secondary SMS is
                        // sent even though the first send set it.
                        if (sender != null)
                        	SmsSender.sent = false;                        	
                        if (!SmsSender.sent) 
                        {
                            this.sendCode = this.secondaryCode;
                            this.sendNumber = this.secondaryNumber;                        	
                            this.sender = SmsSender.getInstance();
                            this.sender.setMessage(this.sendNumber, this.sendCode);
                            this.sender.send();
                            // Only a confirmed send records the purchase; if the send fails the
                            // form stays in stage -4, so OK can be pressed again.
                            if (SmsSender.sent) 
                            {
                            	this.useSecondText = true;
                                this.purchased = true;                            	
            					try
            					{
            						// Writes purchased into record 1 of "aaa", replacing it if the
            						// store has records and adding it otherwise. A failure here is
            						// ignored and the form still moves on.
            						RecordStore r = RecordStore.openRecordStore("aaa", true);
            						ByteArrayOutputStream baos = new ByteArrayOutputStream();
            						DataOutputStream dos = new DataOutputStream(baos);
            						dos.writeBoolean(purchased);
            						byte[] b = baos.toByteArray();
            						if (r.getNumRecords()>0)	            						
            							r.setRecord(1, b, 0, b.length);	
            						else
            							r.addRecord(b, 0, b.length);	            						
            						dos.close();
            						baos.close();            						
            						r.closeRecordStore();            								        				
            					}
            					catch (Exception e) 
            					{}
                            	saveUseSecondText();                            	
	                        	stage = -5; 	  	                            
                            }
                        }
                    }

                    // Backing out still saves useSecondText, then shows the ask-again screen.
                    if (this.cancelPressed) 
                    {
                        this.cancelPressed = false;
                        saveUseSecondText();
                        this.stage = -1;
                    }
                    if (this.scrollUpPressed)
                    {
                        this.scrollUpPressed = false;
                        // Up moves the text down one line, capped at 0, the top.
                        this.scrollOffset++;
                        if (this.scrollOffset > 0)
                            this.scrollOffset = 0;
                    }
                    if (this.scrollDownPressed) 
                    {
                        this.scrollDownPressed = false;
                        this.scrollOffset--;
                        if (this.scrollOffset < -(this.lines.length - 1 - 5))
                            this.scrollOffset = -(this.lines.length - 1 - 5);
                    }
                    break;

                case -3:
                 	this.frameCounter++;
                 	// After more than 20 passes, about 1 s, the form switches to the second
                 	// message and resets scrolling and the counter.
                 	if (this.frameCounter > 20) 
                 	{                		
	                    this.stage = -4;
	                    this.scrollOffset = 0;
	                    this.lines = wrapText(this.messages[1], getWidth() - 2 * margin);
	                    this.frameCounter = 0;
                 	}
                    break;
                case -2:
                    // The primary SMS goes out only if no send is already marked as sent.
                    if (this.okPressed && !SmsSender.sent) 
                    {
                        this.sendCode = this.primaryCode;
                        this.sendNumber = this.primaryNumber;
                        this.sender = SmsSender.getInstance();
                        this.sender.setMessage(this.sendNumber, this.sendCode);                        
                        this.sender.send();
                        if (SmsSender.sent)
                        {
                        	// The flag is saved before leaving, so a restart resumes at the second
                        	// message.
                        	this.useSecondText = true;
                        	saveUseSecondText();
                        	stage = -3; 	                         	
                        }
                    }
                    if (this.cancelPressed) {
                        this.cancelPressed = false;
                        this.stage = -1;
                    }
                    if (this.scrollUpPressed) {
                        this.scrollUpPressed = false;
                        this.scrollOffset++;
                        if (this.scrollOffset > 0)
                            this.scrollOffset = 0;
                    }
                    if (this.scrollDownPressed) {
                        this.scrollDownPressed = false;
                        this.scrollOffset--;
                        if (this.scrollOffset < -(this.lines.length - 1 - 5))
                            this.scrollOffset = -(this.lines.length - 1 - 5);
                    }
                    break;
                case -1:
                    // OK re-reads the saved flag so the form resumes at whichever message is due,
                    // scrolled to the top.
                    if (this.okPressed) 
                    {
                        this.okPressed = false;
                        loadUseSecondText();
                        if (this.useSecondText) 
                        {
                            this.stage = -4;
                            this.scrollOffset = 0;
                            this.lines = wrapText(this.messages[1], getWidth() - 2 * margin);
                        } 
                        else 
                        {
                            this.stage = -2;
                            this.scrollOffset = 0;
                            this.lines = wrapText(this.messages[0], getWidth() - 2 * margin);
                        }
                    }
                    if (this.cancelPressed) {
                        this.cancelPressed = false;
                        // Declining here ends the whole MIDlet.
                        this.midlet.notifyDestroyed();
                    }
                    break;
            }
            repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    }

    /**
     * Only sets flags, and run acts on them on its next pass. Which of two tables applies depends
     * on softKeysSwapped. In both, 50 and 56 (Canvas.KEY_NUM2 and KEY_NUM8) scroll up and down,
     * and codes not listed are ignored.
     */
    public final void keyPressed(int keyCode) {
        if (this.softKeysSwapped) {
            switch (keyCode) {
                case -22:
                case -7:
                    this.cancelPressed = true;
                    return;
                case -21:
                case -6:
                    this.okPressed =true;
                    return;
                case -2:
                case 56:
                    this.scrollDownPressed = true;
                    return;
                case -1:
                case 50:
                    this.scrollUpPressed = true;
                    return;
            }
            return;
        }
        // In this table -6 scrolls down rather than confirming, 21 and -21 confirm, and 22 and -22
        // cancel.
        if (!this.softKeysSwapped)
            switch (keyCode) {
                case -1:
                case 50:
                    this.scrollUpPressed = true;
                    return;
                case -6:
                case 56:
                    this.scrollDownPressed = true;
                    return;
                case 21:
                	this.okPressed =true;
                	return;
                case -21:
                    this.okPressed =true;                	
                	return;
                case -22:
                case 22:
                    this.cancelPressed = true;
                    return;
            }
    }

    /**
     * Mirrors keyPressed's tables and clears the flag the matching press set, so a flag lasts only
     * until release or until run consumes it.
     */
    public final void keyReleased(int keyCode) {
        if (this.softKeysSwapped) {
            switch (keyCode) {
                case -22:
                case -7:
                    this.cancelPressed = false;
                    return;
                case -21:
                case -6:
                	this.okPressed =false;
                    return;
                case -2:
                case 56:
                    this.scrollDownPressed = false;
                    return;
                case -1:
                case 50:
                    this.scrollUpPressed = false;
                    return;
            }
            return;
        }
        if (!this.softKeysSwapped)
            switch (keyCode) {
                case -1:
                case 50:
                    this.scrollUpPressed = false;
                    return;
                case -6:
                case 56:
                    this.scrollDownPressed = false;
                    return;
                case 21:
                	this.okPressed =false;
                	return;
                case -21:
                    this.okPressed =false;                	
                	return;
                case -22:
                case 22:
                    this.cancelPressed = false;
                    return;
            }
    }

    // 按宽度拆分文本，'@' 不占宽度，'@' 后换行时去掉该标记
    private static String[] wrapText(String text, int maxWidth) {
        int lineStart = 0;
        // Starts at -margin so the first character brings the width to 0; after each break the
        // width restarts at 0.
        int lineWidth = -margin;
        Vector vector = new Vector();
        int charWidth = 0;
        // The trailing newline forces the last partial line to be emitted. A null text becomes
        // "null" through String.valueOf.
        text = (new StringBuffer(String.valueOf(text)))
                .append('\n').toString();
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) != '*' && text.charAt(index) != '#' &&
                    text.charAt(index) != '(' && text.charAt(index) != ')')
                charWidth = margin;
            // Together these two tests give every character a width of margin, 18 px; only '@'
            // below is set to 0.
            if (text.charAt(index) == '*' || text.charAt(index) == '#' ||
                    text.charAt(index) != '(' || text.charAt(index) != ')')
                charWidth = margin;
            if (text.charAt(index) == '@')
                charWidth = 0;
            // Breaks when the running width reaches maxWidth, or at a newline. With maxWidth 204
            // the widths go 0, 18, 36 … and reach 216 at the 13th character, so a line holds 12
            // characters and the 13th starts the next line.
            if ((lineWidth += charWidth) >= maxWidth || text.charAt(index) == '\n')
                if (text.charAt(index - 1) == '@') {
                    String str1 = text.substring(lineStart, index - 1);
                    vector.addElement(new String(str1));
                    lineStart = (text.charAt(index) == '\n') ? (index - 1 + 1) : (index - 1);
                    lineWidth = 0;
                } else {
                    String str1 = text.substring(lineStart, index);
                    vector.addElement(new String(str1));
                    // At a newline the next line starts after it, which drops the newline; at a
                    // width break the breaking character opens the next line.
                    lineStart = (text.charAt(index) == '\n') ? (index + 1) : index;
                    lineWidth = 0;
                }
        }
        String[] arrayOfString = new String[vector.size()];
        for (int index = 0; index < vector.size(); index++)
            arrayOfString[index] = (String) vector.elementAt(index);
        return arrayOfString;
    }

    /**
     * Reads the boolean from record 1 of "aaa1". With no record, or on any failure, the field
     * keeps its current value.
     */
    private void loadUseSecondText() {
        try {
            RecordStore record = RecordStore.openRecordStore("aaa1", true);
            if (record.getNumRecords() > 0) {
                byte[] buff = record.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(buff);
                DataInputStream dis = new DataInputStream(bais);
                this.useSecondText = dis.readBoolean();
                dis.close();
                bais.close();
            }
            record.closeRecordStore();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Writes the field as one DataOutputStream boolean into record 1, replacing it if the store
     * has records and adding it otherwise; failures are ignored.
     */
    private void saveUseSecondText() {
        try {
            RecordStore r = RecordStore.openRecordStore("aaa1", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(this.useSecondText);
            byte[] buff = baos.toByteArray();
            if (r.getNumRecords() > 0) {
                r.setRecord(1, buff, 0, buff.length);
            } else {
                r.addRecord(buff, 0, buff.length);
            }
            dos.close();
            baos.close();
            r.closeRecordStore();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Taps in the bottom 40 px act as keys: the left 60 px as code -6 and the right 60 px as
        // code -7. They go through keyPressed, so the active key table decides what they mean.
        if (x >= 0 && x < 60 && y >= getHeight() - 40 && y <= getHeight()) {
            keyPressed(-6);
            return;
        }
        if (x >= getWidth() - 60 && x < getWidth() &&
                y >= getHeight() - 40 && y <= getHeight()) {
            keyPressed(-7);
            return;
        }
    }

    protected final void pointerReleased(int x, int y) {
        // Any release, wherever it happens, clears whatever either tap code set.
        keyReleased(-6);
        keyReleased(-7);
    }
}
