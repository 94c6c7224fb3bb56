/*
 * Pairs a row id with its order number and ranks pairs by order number alone, so a TreeSet of them
 * yields ids in ascending order number and treats equal order numbers as one.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

final class IdOrderPair implements Comparable<IdOrderPair> {
	final LoadDataAccess owner;
	long id;
	long orderNum;

	public IdOrderPair(LoadDataAccess loadDataAccess, long id, long orderNum) {
		this.owner = loadDataAccess;
		this.id = id;
		this.orderNum = orderNum;
	}

	@Override
	public int compareTo(IdOrderPair another) {
		return orderNum > another.orderNum ? 1 :
					(orderNum == another.orderNum ? 0 : -1);
	}
}
