// Stand-in for the renderer SDK's window component types.
package com.mm.uc;

public interface IWindowComponent {
	enum FlashMode {
		Normal
	}
}
