package org.fenmevex.moml.core.framework;

/**
 * Entries are (name, month, day, calendar kind, flag). Several names are empty. The only false
 * flag is on 제헌절, which its comment marks as excluded.
 */
public class HolidayTable {

	/**
	 * 매년 같은 날짜에 발생하는 공휴일. 네 번째 값 1은 양력, 2는 음력 날짜를 뜻함.
	 */
		
	public static final Holiday[] holidays = { 
			new Holiday("신정", 1, 1, 1, true), //양력 1월 1일  
			new Holiday("", 12, 30, 2, true), //음력 12월 30일 (설날 전날) 
			new Holiday("설날", 1, 1, 2, true), //음력 설날 
			new Holiday("", 1, 2, 2, true), //음력 1월 2일 (설날 다음날) 
			new Holiday("3·1절", 3, 1, 1, true), //양력 3월 1일 
			new Holiday("석가탄신일", 4, 8, 2, true), //음력 4월 8일 
			new Holiday("어린이날", 5, 5, 1, true), //양력 5월 5일 
			new Holiday("현충일", 6, 6, 1, true), //양력 6월 6일 
			new Holiday("제헌절", 7, 17, 1, false), //양력 7월 17일 - 공휴일에서 제외 
			new Holiday("광복절", 8, 15, 1, true), //양력 8월 15일 
			new Holiday("", 8, 14, 2, true), //음력 추석 하루전날 
			new Holiday("추석", 8, 15, 2, true), //음력 8월 15일 
			new Holiday("", 8, 16, 2, true), //음력 추석 다음날 
			new Holiday("개천절", 10, 3, 1, true), //양력 10월 3일 
			new Holiday("한글날", 10, 9, 1, true), // 양력 10월 9일 
			new Holiday("성탄절", 12, 25, 1, true), // 양력 12월 25일 
	};

}
