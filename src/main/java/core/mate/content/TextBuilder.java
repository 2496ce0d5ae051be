/*
 * Every append feeds one StringBuilder; asCharSequence exposes that live buffer, while toString
 * returns a snapshot.
 */
package core.mate.content;

/**
 * 拼接文本，可以一次追加多个对象
 */
public class TextBuilder{
	private final StringBuilder builder=new StringBuilder();
	
	/**
	 * 依次追加每个对象的{@link String#valueOf(Object)}
	 */
	public TextBuilder append(Object... objs){
		for(Object obj : objs){
			builder.append(obj);
		}
		return this;
	}
	
	/**
	 * 先换行，再追加
	 */
	public TextBuilder appendNewLine(Object... objs){
		builder.append('\n');
		return append(objs);
	}
	
	/**
	 * @return 当前文本是否以text结尾。text为null时为false
	 */
	public boolean endWith(String text){
		if(text==null) return false;
		int start=builder.length()-text.length();
		// Searching from start can only match at start or fail, so equality means the tail equals
		// text; an empty text always matches.
		return start>=0&&builder.indexOf(text, start)==start;
	}
	
	public CharSequence asCharSequence(){
		return builder;
	}
	
	@Override
	public String toString(){
		return builder.toString();
	}
}
