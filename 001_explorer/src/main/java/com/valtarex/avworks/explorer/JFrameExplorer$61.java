package com.valtarex.avworks.explorer;

class JFrameExplorer$61 implements Runnable
{
	private final JFrameExplorer frame;

	JFrameExplorer$61(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	@Override
	public void run()
	{
		// update the selection state depending on whether the tree holds the last selection

		if (JFrameExplorer.getLastSelectedNode(frame) == frame.tree)
		{
			JFrameExplorer.setNonLeafNodeSelected(frame);
		}
		else
		{
			JFrameExplorer.setLeafNodeSelected(frame);
		}
	}
}
