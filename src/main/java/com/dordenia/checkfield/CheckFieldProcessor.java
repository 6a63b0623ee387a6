/*
 * Checks at compile time the fields declared in classes marked OnlyPublic or NoPrimitive. init
 * must run first to capture the messager that process uses. Each round, process scans OnlyPublic
 * classes for a non-public field, then NoPrimitive classes for a primitive-typed field, and
 * reports a compile error on the first such field before returning.
 */
package com.dordenia.checkfield;

import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;

/**
 * 检查被注解类中的字段
 *
 */
@SupportedAnnotationTypes({ "com.dordenia.checkfield.OnlyPublic", "com.dordenia.checkfield.NoPrimitive" })
@SupportedSourceVersion(SourceVersion.RELEASE_7)
public class CheckFieldProcessor extends AbstractProcessor {
    // Holds the messager for the processor's lifetime; it is null until init has run.
    private Messager messager_;
    
    @Override
    public synchronized void init(ProcessingEnvironment processingEnvironment) {
        super.init(processingEnvironment);
        messager_ = processingEnvironment.getMessager();
    }

	@Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
        // Classes that inherit OnlyPublic from a superclass are returned too, but
        // getEnclosedElements lists only their own members, so superclass fields are not revisited
        // here.
        for (Element e : roundEnvironment.getElementsAnnotatedWith(OnlyPublic.class)) {
        	List<? extends Element> list = e.getEnclosedElements();
			for (Element el : list) {
				// Methods, constructors and nested types are skipped; isField also accepts enum
				// constants.
				if (!el.getKind().isField()) {
					continue;
				}
				// 目标elemnt是 Field
				if (!el.getModifiers().contains(Modifier.PUBLIC)) {
		    		messager_.printMessage(Diagnostic.Kind.ERROR, el.getSimpleName().toString() 
		    			+ " is not public field of class(" + e.getSimpleName().toString() + ") which or parent class is annotated with " + OnlyPublic.class.getSimpleName(), el);
		    		// Stopping here yields at most one error per round and skips the NoPrimitive
		    		// pass.
		    		return true;
				}
			}
        }
        
        for (Element e : roundEnvironment.getElementsAnnotatedWith(NoPrimitive.class)) {
        	List<? extends Element> list = e.getEnclosedElements();

			for (Element el : list) {
				if (!el.getKind().isField()) {
					continue;
				}
				// 目标elemnt是 Field
				TypeMirror type = el.asType();
				// A field like int count fails here, while Integer count or int[] counts passes,
				// since an array is not a primitive kind.
				if (type.getKind().isPrimitive()) {
		    		messager_.printMessage(Diagnostic.Kind.ERROR, el.getSimpleName().toString() 
		    			+ " is a primitive type in class(" + e.getSimpleName().toString() + ") which or parent class is annotated with " + NoPrimitive.class.getSimpleName(), el);
					return true;
				}
			}
        }
        
        // Returning true claims both annotation types, so later processors are not offered them.
        return true;
    }

}
