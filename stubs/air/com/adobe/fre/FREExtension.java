// Stand-in for the AIR runtime's Java API (com.adobe.fre), which no registry serves: the members
// that this extension and its host part call. The runtime loads an FREExtension and asks it for a context.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
