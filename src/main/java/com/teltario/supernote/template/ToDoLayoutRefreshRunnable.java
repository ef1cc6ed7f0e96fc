/*
 * Posted work that lays out the to-do list layout again and then asks the page editor to redraw
 * the screen.
 */
package com.teltario.supernote.template;

class ToDoLayoutRefreshRunnable implements Runnable {
	ToDoLayoutRefreshRunnable(TemplateToDoUtility parent) {
		toDoUtility = parent;
	}

	final TemplateToDoUtility toDoUtility;

	@Override
	public void run() {
		toDoUtility.templateTodoLinearlayout.requestLayout();
		toDoUtility.mPageEditor.drawScreen();
	}
}
