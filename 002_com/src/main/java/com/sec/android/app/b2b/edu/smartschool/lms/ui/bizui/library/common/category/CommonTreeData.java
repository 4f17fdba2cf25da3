/*
 * A tree node that wraps one MultiLevelListBaseData and tracks its own visibility and expanded
 * state for a collapsible list. expandTree and collapsTree push visibility down to the
 * descendants. getListData flattens the tree in pre-order, so callers can filter the result by
 * isVisible.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category;

import java.util.ArrayList;
import java.util.List;

public class CommonTreeData {
	private Object mCurNode;
	private List<CommonTreeData> mChildNodes;
	private boolean isVisible;
	private boolean isClickable;
	private boolean isExpanded;

	/**
	 * The cast throws if curNode is not a MultiLevelListBaseData. The expanded and clickable flags
	 * are copied once here, so later calls to setExpanedFlag or setClickableFlag on the data do
	 * not reach this node.
	 */
	public CommonTreeData(Object curNode) {
		mCurNode = curNode;
		mChildNodes = new ArrayList<CommonTreeData>();
		isVisible = true;
		isExpanded = ((MultiLevelListBaseData) curNode).getIsExpanded();
		isClickable = ((MultiLevelListBaseData) curNode).getIsClickable();
	}

	public Object getData() {
		return mCurNode;
	}

	public List<CommonTreeData> getChildNodes() {
		return mChildNodes;
	}

	public CommonTreeData getChildNode(int pos) {
		return mChildNodes.get(pos);
	}

	/**
	 * Returns this rather than the child, so several calls can be chained on one parent.
	 */
	public CommonTreeData addChildNode(CommonTreeData child) {
		mChildNodes.add(child);
		return this;
	}

	/**
	 * CommonTreeData does not override equals, so only the same instance is removed.
	 */
	public void deleteChildNode(CommonTreeData child) {
		mChildNodes.remove(child);
	}

	public int getChildSize() {
		return mChildNodes.size();
	}

	public boolean isLeaf() {
		if (mChildNodes.size() == 0) {
			return true;
		}
		return false;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isClickable() {
		return isClickable;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void turnOff() {
		isVisible = false;
	}

	public void turnOn() {
		isVisible = true;
	}

	/**
	 * Hides this node and every descendant whatever their expanded state, and leaves their
	 * expanded flags as they are.
	 */
	public void turnOffTree() {
		isVisible = false;

		for (CommonTreeData x : mChildNodes)
			x.turnOffTree();
	}

	/**
	 * Shows this node and descends only while nodes are expanded. Example: A is expanded and has
	 * child B, B is collapsed and has child C. A.turnOnTree shows B, but C stays hidden.
	 */
	public void turnOnTree() {
		isVisible = true;

		if (isExpanded) {
			expandTree();
		}
	}

	/**
	 * The node's own visibility is not changed, only that of its children and, through turnOnTree,
	 * their expanded subtrees.
	 */
	public void expandTree() {
		isExpanded = true;

		for (CommonTreeData x : mChildNodes)
			x.turnOnTree();
	}

	public void collapsTree() {
		isExpanded = false;

		for (CommonTreeData x : mChildNodes)
			x.turnOffTree();
	}

	/**
	 * Appends every node, hidden ones included. For root R with children A (child A1) and B, the
	 * order is R, A, A1, B.
	 */
	public void getListData(List<CommonTreeData> listData) {
		listData.add(this);
		for (CommonTreeData x : mChildNodes) {
			x.getListData(listData);
		}
	}
}
