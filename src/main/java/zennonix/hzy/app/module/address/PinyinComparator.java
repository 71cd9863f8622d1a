/*
 * Orders Area entries by their full letter string, with "@" always first and "#" always last; all
 * other strings follow natural string order.
 */
package zennonix.hzy.app.module.address;

import cn.beldarix.baseframe.basebean.Area;

import java.util.Comparator;

/**
 * 所有数据根据首字母排序比较
 */
public class PinyinComparator implements Comparator<Area> {

	@Override
	public int compare(Area lhs, Area rhs) {
		if(lhs.getLetterFull().equals(rhs.getLetterFull())) {
			return 0;
		}else if(lhs.getLetterFull().equals("@")||rhs.getLetterFull().equals("#")) {
			return -1;
		}else if(lhs.getLetterFull().equals("#")||rhs.getLetterFull().equals("@")) {
			return 1;
		}else {
			return lhs.getLetterFull().compareTo(rhs.getLetterFull());
		}
	}
}
