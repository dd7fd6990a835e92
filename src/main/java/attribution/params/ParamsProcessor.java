/*
 * Abstract base for parameter processors; it adds nothing beyond the transform contract.
 */
package attribution.params;

public abstract class ParamsProcessor implements ParamsTransformer { }
