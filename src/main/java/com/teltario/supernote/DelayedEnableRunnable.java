/*
 * When run, re-enables the owner's target, but only if the owner's input mode is still 1 at that
 * moment.
 */
package com.teltario.supernote;

class DelayedEnableRunnable implements Runnable
{
	final InputModeController owner;

	DelayedEnableRunnable(InputModeController owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (this.owner.mInputMode == 1)
		{
			this.owner.mEnableTarget.setEnable(true);
		}
	}
}
