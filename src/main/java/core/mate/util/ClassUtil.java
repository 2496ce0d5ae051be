/*
 * Reflection helper that walks up the superclasses to read the type arguments of the nearest
 * parameterized parent.
 */
package core.mate.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射相关
 */
public final class ClassUtil{
	
	private ClassUtil(){ }
	
	/**
	 * 从clazz起向上找到第一个带实际泛型参数的父类，返回这些参数。
	 * 用于匿名子类（如new Dao&lt;Item&gt;(){}）取得Item
	 *
	 * @throws IllegalArgumentException 整个继承链上都没有给出泛型参数时
	 */
	public static Type[] getGenericParametersType(Class<?> clazz){
		// Stops at Object or null. For UserDao extends AbsFindDao<User>, the first step already
		// returns [User].
		for(Class<?> c=clazz;c!=null&&c!=Object.class;c=c.getSuperclass()){
			Type type=c.getGenericSuperclass();
			if(type instanceof ParameterizedType){
				return ((ParameterizedType)type).getActualTypeArguments();
			}
		}
		throw new IllegalArgumentException(clazz+" 的父类没有给出泛型参数");
	}
}
