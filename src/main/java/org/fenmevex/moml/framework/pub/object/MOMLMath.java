package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * MOML 언어 Math Object를 정의한다.
 * <p>
 * MOML 내부에서 <code>math</code>의 이름으로 이용된다.
 * 사칙연산, 삼각함수 등 수학 함수를 제공한다.
 */
public class MOMLMath extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLMath";
	public static ObjectApiInfo objApiInfo;
	
	public MOMLMath(MOMLContext context) {
		super(context);
	}

	// 소수점 아래 둘째 자리 이하가 오차 수준이면 반올림된 값을 사용한다.
	private double roundDecimal(double d){
		// Scales to millionths and keeps the rounded value only when it lands on a hundredth. For
		// example, 90.00000000000001 gives n = 90000000 and returns 90.0, and 6.1e-17 gives 0.0.
		// But 0.123 gives 123000 and is returned unchanged. The 1E-10 nudge only lifts values just
		// below a positive boundary. Truncation goes toward zero, so -90.00000000000001 comes back
		// unchanged. Beyond about ±2147, the int saturates and d is returned as is. NaN casts to 0
		// and comes back as 0.0.
		int n = (int)((d+1E-10)*1E+6);
		return (n == (n/10000*10000))?(double)(n)/1E+6:d;
	}
	
	private double toNumber(Object obj) {
		// null counts as 0. Types other than the four listed, such as Long, go through their
		// toString.
		if (obj == null)
			return 0;
		else if (obj instanceof String)
			return MOMLMisc.parseNumber((String) obj);
		else if (obj instanceof Double)
			return (Double) obj;
		else if (obj instanceof Float)
			return (Float) obj;
		else if (obj instanceof Integer)
			return (Integer) obj;
		else
			return MOMLMisc.parseNumber(obj.toString());
	}
	
	/**
	 * Object API 정보를 as-is에서 to-be로 모두 매핑한다.
	 * 
	 * @return object api 정보
	 */
	static public ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("math", "1.1.2", "1.0.6", "", MOMLMath.class.getSuperclass());
			
			objApiInfo.registerMethod("abs", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("num", null, 1, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("floor", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("ceil", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("nearInt", null, 1, "1.1.2", "1.1.2", "");

			objApiInfo.registerMethod("add", null, 2, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("sub", null, 2, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("mul", null, 2, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("div", null, 2, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("rem", null, 2, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("mod", null, 2, "1.0.6", "1.0.6", "");

			objApiInfo.registerMethod("sin", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("cos", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("tan", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("asin", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("acos", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("atan", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("atan2", null, 2, "1.1.2", "1.1.2", "");

			objApiInfo.registerMethod("pi", null, 0, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("toRadian", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("toDegree", null, 1, "1.1.2", "1.1.2", "");
			
			objApiInfo.registerMethod("sind", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("cosd", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("tand", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("asind", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("acosd", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("atand", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("atan2d", null, 2, "1.1.2", "1.1.2", "");

			objApiInfo.registerMethod("rand", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("min", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("max", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("pow", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("sqrt", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("log", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("log10", null, 1, "1.1.2", "1.1.2", "");
		}
		
		return objApiInfo;
	}
	
	/**
	 * 주어진 수의 절대값을 반환한다.
	 * @param obj 대상 숫자
	 * @return 절대값
	 */
	public double abs(Object obj) {
		return Math.abs(toNumber(obj));
	}

	/**
	 * 주어진 수의 아크코사인 값을 라디안 단위로 반환한다.
	 * @param obj 대상 숫자
	 * @return 각도
	 */
	public double acos(Object obj) {
		return Math.acos(toNumber(obj));
	}
	
	/**
	 * 주어진 수의 아크코사인 값을 degree 단위로 반환한다.
	 * @param obj 대상 숫자
	 * @return degree 각도
	 */
	public double acosd(Object obj) {
		// toDegree already rounds, and the result is rounded again. acos of a value outside [-1,
		// 1] is NaN, which roundDecimal turns into 0.0, so acosd(2) returns 0.0. The same holds
		// for asind.
		return roundDecimal(toDegree(Math.acos(toNumber(obj))));
	}

	/**
	 * 두 수의 합을 반환한다.
	 * @param a 대상 숫자1
	 * @param b 대상 숫자2
	 * @return 합
	 */
	public double add(Object a, Object b) {
		return toNumber(a) + toNumber(b);
	}

	/**
	 * 주어진 수의 아크사인 값을 라디안 단위로 반환한다.
	 * @param obj 대상 숫자
	 * @return 각도
	 */
	public double asin(Object obj) {
		return Math.asin(toNumber(obj));
	}
	
	/**
	 * 주어진 수의 아크사인 값을 degree 단위로 반환한다.
	 * @param obj 대상 숫자
	 * @return 각도
	 */
	public double asind(Object obj) {
		return roundDecimal(toDegree(Math.asin(toNumber(obj))));
	}

	/**
	 * 주어진 수의 아크탄젠트 값을 라디안 단위로 반환한다.
	 * @param obj 대상 숫자
	 * @return 각도
	 */
	public double atan(Object obj) {
		return Math.atan(toNumber(obj));
	}

	/**
	 * 주어진 수의 아크탄젠트 값을 라디안 단위로 반환한다.
	 * @param y 대상 숫자1
	 * @param x 대상 숫자2
	 * @return 각도
	 */
	public double atan2(Object y, Object x) {
		return Math.atan2(toNumber(y), toNumber(x));
	}
	
	/**
	 * 주어진 수의 아크탄젠트 값을 degree 단위로 반환한다.
	 * @param y 대상 숫자1
	 * @param x 대상 숫자2
	 * @return degree 각도
	 */
	public double atan2d(Object y, Object x) {
		return roundDecimal(toDegree(Math.atan2(toNumber(y), toNumber(x))));
	}

	/**
	 * 주어진 수의 아크탄젠트 값을 degree 단위로 반환한다.
	 * @param obj 대상 숫자
	 * @return degree 각도.
	 */
	public double atand(Object obj) {
		return roundDecimal(toDegree(Math.atan(toNumber(obj))));
	}

	/**
	 * 주어진 수 보다 크거나 같은 최소의 정수를 반환한다.
	 * @param obj 대상 숫자
	 * @return 올림된 값
	 */
	public double ceil(Object obj) {
		return Math.ceil(toNumber(obj));
	}
	
	/**
	 * 주어진 라디안 단위 값에 대한 코사인 값을 반환한다.
	 * @param obj 대상 값
	 * @return 코사인값
	 */
	public double cos(Object obj) {
		return Math.cos(toNumber(obj));
	}
	
	/**
	 * 주어진 degree 단위 값의 코사인 값을 반환한다.
	 * @param obj 대상 값
	 * @return 코사인값
	 */
	public double cosd(Object obj) {
		// The radian value is not rounded; only the final cosine is. So cosd(90) gives 0.0 instead
		// of about 6.1e-17.
		return roundDecimal(Math.cos(toRadian(obj)));
	}
	
	/**
	 * 두수를 나눈 결과를 반환한다.
	 * @param dividend 대상 값1
	 * @param divisor 대상 값2
	 * @return 나눈값
	 */
	public double div(Object dividend, Object divisor) {
		// Division by zero follows double rules with no exception: 1/0 gives Infinity, and 0/0
		// gives NaN.
		return toNumber(dividend) / toNumber(divisor);
	}
	
	/**
	 * 주어진 수 보다 작거나 같은 최대의 정수를 반환한다.
	 * @param obj 대상 값
	 * @return 버림한 값
	 */
	public double floor(Object obj) {
		return Math.floor(toNumber(obj));
	}

	/**
	 * 오브젝트의 기본 이름을 반환한다.
	 * @return 기본 이름
	 */
	@Override
	public String getDefaultName() {
		return "math";
	}
	
	/**
	 * 주어진 수의 자연로그를 반환한다.
	 * @param obj 대상 값
	 * @return 로그값
	 */
	public double log(Object obj) {
		return Math.log(toNumber(obj));
	}
	
	/**
	 * 주어진 수의 상용로그를 반환한다.
	 * @param obj 대상 값
	 * @return 상용로그값
	 */
	public double log10(Object obj) {
		return Math.log10(toNumber(obj));
	}
	
	/**
	 * 두수중에 큰 값을 반환한다.
	 * @param a 대상 값1
	 * @param b 대상 값2
	 * @return 큰 값
	 */
	public double max(Object a, Object b) {
		return Math.max(toNumber(a), toNumber(b));
	}
	
	/**
	 * 두수중에 작은 값을 반환한다.
	 * @param a 대상 값1
	 * @param b 대상 값2
	 * @return 작은 값
	 */
	public double min(Object a, Object b) {
		return Math.min(toNumber(a), toNumber(b));
	}
	
	/**
	 * % 계산 결과를 반환한다.
	 * @param dividend 대상 값1
	 * @param divisor 대상 값2
	 * @return 나머지
	 */
	public double mod(Object dividend, Object divisor) {
		// Java % keeps the sign of the dividend, so mod(-7, 3) is -1, not 2.
		return toNumber(dividend) % toNumber(divisor);
	}
	
	/**
	 * 두수를 곱한 결과를 반환한다.
	 * @param a 대상 값1
	 * @param b 대상 값2
	 * @return 곱한 결과
	 */
	public double mul(Object a, Object b) {
		return toNumber(a) * toNumber(b);
	}
	
	/**
	 * 주어진 값을 반올림 하여 반환한다.
	 * @param obj 대상 값
	 * @return 반올림 값
	 */
	public int nearInt(Object obj) {
		// Halves round up: 2.5 gives 3, and -2.5 gives -2. NaN gives 0. Results outside the int
		// range wrap when the long is cast.
		return (int) Math.round(toNumber(obj));
	}

	/**
	 * 주어진 값의 부호를 바꾼 값을 반환한다.
	 * @param obj 대상 값
	 * @return 부호를 바꾼 값
	 */
	public double neg(Object obj) {
		return -toNumber(obj);
	}

	/**
	 * 주어진 값을 double값으로 형변환한다.
	 * @param obj 대상 값
	 * @return double 값
	 */
	public double num(Object obj) {
		return toNumber(obj);
	}
	
	/**
	 * pi값을 반환한다.
	 * @return pi값
	 */
	public double pi() {
		return Math.PI;
	}

	/**
	 * 지수의 계산값을 반환한다.
	 * @param base 대상 값1(밑)
	 * @param exponent 대상 값2(지수값)
	 * @return 제곱한 값
	 */
	public double pow(Object base, Object exponent) {
		return Math.pow(toNumber(base), toNumber(exponent));
	}
	
	/**
	 * 0 이상 max 미만의 난수를 반환한다.
	 * 
	 * @param max 상한 값
	 * @return 난수 값
	 */
	public long rand(long max) {
		// With max 10 the result is 0 to 9. A negative max gives 0 down to max + 1, and a max of 0
		// always gives 0.
		return (long)(Math.random() * max);
	}
	
	/**
	 * % 계산 결과를 반환한다.
	 * @param dividend 대상 값1
	 * @param divisor 대상 값2
	 * @return 나머지
	 */
	public double rem(Object dividend, Object divisor) {
		// rem and mod are the same operation here.
		return mod(dividend, divisor);
	}
	
	/**
	 * 주어진 라디안 단위 값에 대한 사인 값을 반환한다.
	 * @param obj 대상 값
	 * @return 사인값
	 */
	public double sin(Object obj) {
		return Math.sin(toNumber(obj));
	}

	/**
	 * 주어진 degree 단위 값에 대한 사인 값을 반환한다.
	 * @param obj 대상 값
	 * @return 사인값
	 */
	public double sind(Object obj) {
		return roundDecimal(Math.sin(toRadian(obj)));
	}
	
	/**
	 * 주어진 값을 루트계산 하여 반환한다.
	 * @param obj 대상값
	 * @return 루트계산 값
	 */
	public double sqrt(Object obj) {
		return Math.sqrt(toNumber(obj));
	}
	
	/**
	 * 두수를 빼서 결과를 반환한다.
	 * @param a 대상 값1
	 * @param b 대상 값2
	 * @return 계산값
	 */
	public double sub(Object a, Object b) {
		return toNumber(a) - toNumber(b);
	}
	
	/**
	 * 주어진 라디안 단위 값에 대한 탄젠트 값을 반환한다.
	 * @param obj 대상 값
	 * @return 탄젠트값
	 */
	public double tan(Object obj) {
		return Math.tan(toNumber(obj));
	}
	
	/**
	 * 주어진 degree 단위 값에 대한 탄젠트 값을 반환한다.
	 * @param obj 대상 값
	 * @return 탄젠트값
	 */
	public double tand(Object obj) {
		// tand(90) returns about 1.6e16, not Infinity. The tangent of the inexact radian is
		// finite, and it is too large for roundDecimal to change.
		return roundDecimal(Math.tan(toRadian(obj)));
	}

	/**
	 * 주어진 라디안 단위 값을 degree 단위 값으로 변환하여 반환한다.
	 * @param obj 대상 값
	 * @return degree 값
	 */
	public double toDegree(Object obj) {
		// Unlike toRadian, this rounds, so toDegree(pi) gives 180.0.
		return roundDecimal(toNumber(obj) * (180.0/Math.PI));
	}

	/**
	 * 주어진 degree 단위 값을 라디안 단위 값으로 변환하여 반환한다.
	 * @param obj 대상 값
	 * @return 라디안 값
	 */
	public double toRadian(Object obj) {
		// Left unrounded so the degree-based helpers get full precision.
		return toNumber(obj) * (Math.PI/180.0);
	}
}
