/*
 * Two static helpers. readText reads a classpath resource completely, decodes it as UTF-8, and
 * returns an empty string on any exception. wrapText splits text into lines by pixel width,
 * measuring each character with font.charWidth.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/** 资源和文本工具 */
public class ImageTools
{
	private ImageTools() {}

	//读取UTF-8编码的文本资源
	public static String readText(String path)
	{
		try
		{
			// If the resource is missing, this returns null, the read throws, and the catch below
			// returns an empty string.
			InputStream is = ImageTools.class.getResourceAsStream(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int n;
			while((n = is.read(buf))!=-1)
			{
				baos.write(buf, 0, n);
			}
			is.close();
			// Decoding happens only after every byte has been read, so a multi-byte character
			// split across two 256-byte reads is still decoded correctly.
			return new String(baos.toByteArray(), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	//把文本拆分成宽度不超过width的多行，breakAtNewline为true时遇到'\n'也换行
	public static String[] wrapText(String text, int width, Font font, boolean breakAtNewline)
	{
		Vector lines = new Vector();
		int lineStart = 0;
		int lineWidth = 0;
		for(int i=0;i<text.length();i++)
		{
			char c = text.charAt(i);
			// When breakAtNewline is false, '\n' is measured and kept like any other character.
			if(c=='\n' && breakAtNewline)
			{
				lines.addElement(text.substring(lineStart, i));
				lineStart = i+1;
				lineWidth = 0;
				continue;
			}
			int charWidth = font.charWidth(c);
			// The i>lineStart check keeps at least one character on each line, so a character
			// wider than width gets a line of its own. For example, with width 30 and 12 px
			// characters, the third character (total 36) starts a new line.
			if(lineWidth+charWidth>width && i>lineStart)
			{
				lines.addElement(text.substring(lineStart, i));
				lineStart = i;
				lineWidth = 0;
			}
			lineWidth += charWidth;
		}
		// A trailing newline does not add an empty last line, and empty text gives an empty array.
		if(lineStart<text.length())
			lines.addElement(text.substring(lineStart));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
