/*
 * Creates view holders by reflection. create looks up, once, a constructor of the holder class
 * that matches the given arguments. createViewHolder then calls it for each new holder with that
 * same argument array. For a non-static inner class, the enclosing instance is placed first, as
 * Java inner-class constructors require.
 */
package cn.jalmenia.dgdj.adapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.DataAdapterProvider;

public class ReflectViewHolderCreator<T> implements DataAdapterProvider<T> {

	private final Constructor<?> constructor;
	/**
	 * Built once in create and passed to every newInstance call, so all holders receive the same
	 * argument objects.
	 */
	private Object[] args;

	private ReflectViewHolderCreator(Constructor<?> constructor, Object[] args) {
		this.constructor = constructor;
		this.args = args;
	}


	@SuppressWarnings("unchecked")
	public static <ItemDataType> DataAdapterProvider<ItemDataType> create(
            Object mainClass, Class<?> holderClass, Object... params) {

		if (holderClass == null) {
			throw new IllegalArgumentException("ViewHolderClass is null.");
		}

		// Only a nested class that is not static needs the outer instance.
		boolean isNeedOuter = false;
		if (holderClass.getEnclosingClass() != null
				&& !Modifier.isStatic(holderClass.getModifiers())) {
			isNeedOuter = true;
		}

		// 初始化参数数组
		int paramCount = params.length + (isNeedOuter ? 1 : 0);
		// e.g. an inner holder with params ("a") gives args [mainClass, "a"], while a static one
		// gives ["a"].
		Object[] args = new Object[paramCount];

		if (isNeedOuter) {
			args[0] = mainClass;
		}

		int offset = isNeedOuter ? 1 : 0;
		if (params.length > 0) {
			System.arraycopy(params, 0, args, offset, params.length);
		}

		// 获取构造函数
		Constructor constructor = null;
		// Parameter types come from each argument's runtime class, so the constructor must declare
		// exactly those types. A subclass value, or a boxed Integer for an int parameter, finds no
		// match, and a null argument throws NullPointerException.
		Class[] clazzArray = new Class[paramCount];
		for (int i = 0; i < args.length; i++) {
			clazzArray[i] = args[i].getClass();
		}
		try {
			constructor = holderClass.getDeclaredConstructor(clazzArray);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}


		// A missing constructor surfaces as IllegalArgumentException after the stack trace is
		// printed.
		if (constructor == null) {
			throw new IllegalArgumentException(
					"ViewHolderClass can not be initiated");
		}

		return new ReflectViewHolderCreator<ItemDataType>(
				constructor, args);
	}

	@SuppressWarnings("unchecked")
	@Override
	public BaseViewHolder<T> createViewHolder() {

		Object holder = null;
		try {
			// bypass the java security checks if it's possible
			boolean isAccess = constructor.isAccessible();
			// Access is opened only for the call, and turned back off afterwards if it was off
			// before.
			if (!isAccess) {
				constructor.setAccessible(true);
			}
			holder = constructor.newInstance(args);
			if (!isAccess) {
				constructor.setAccessible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure in newInstance, or a class that is not a BaseViewHolder, ends as
		// IllegalArgumentException.
		if (holder == null || !(holder instanceof BaseViewHolder)) {
			throw new IllegalArgumentException(
					"ViewHolderClass can not be initiated");
		}
		return (BaseViewHolder<T>) holder;
	}

}
